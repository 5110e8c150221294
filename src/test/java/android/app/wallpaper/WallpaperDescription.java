package android.app.wallpaper;

/**
 * Stand-in for the Android 16 (API 36) class android.app.wallpaper.WallpaperDescription, test classpath only.
 * Robolectric 4.18.1's ShadowWallpaperManager names this type in fields and method signatures; the SDK 35
 * framework jar the tests run on doesn't have it, so WallpaperManager could not be shadowed at all
 * (NoClassDefFoundError). Nothing on SDK 35 ever creates or uses one.
 */
public final class WallpaperDescription {

	/**
	 * Private and empty: the type only has to resolve when loaded, and no instance is ever made.
	 */
	private WallpaperDescription() {
	}
}
