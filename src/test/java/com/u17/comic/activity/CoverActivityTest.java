package com.u17.comic.activity;

import static com.u17.comic.activity.G17TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.u17.comic.phone.comic68471.R;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Saves a cover into the media store and sets it as the wallpaper, with the image served by
 * U17StubServer.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

	/** The device's media store: keeps each inserted image in a file. */
	public static class MediaFiles extends ContentProvider {
		/**
		 * Set in setUp before the provider is registered, so openFile always has a directory to
		 * write into.
		 */
		static File dir;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// nanoTime gives each insert its own id, so every saved image gets a separate file.
			return Uri.withAppendedPath(uri, String.valueOf(System.nanoTime()));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The file is named after the id that insert appended to the URI.
			File file = new File(dir, uri.getLastPathSegment() + ".jpg");
			// MODE_CREATE lets the first open for writing create the file.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 1;
		}
	}

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		server = U17StubServer.start();
		MediaFiles.dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media");
		MediaFiles.dir.mkdirs();
		// Registering under MediaStore.AUTHORITY makes media content URIs resolve to MediaFiles,
		// so saved bytes end up in MediaFiles.dir.
		Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void coverSavesToFileAndSetsWallpaper() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoverActivity.class);
		intent.putExtra("url", "http://img.comicsite.example/img/360x480/ori_101.png");
		intent.putExtra("name", "妖怪名单");
		final CoverActivity activity = Robolectric.buildActivity(CoverActivity.class, intent).setup().get();
		// The bitmap is set only after the cover is downloaded, and both buttons need it.
		waitFor(() -> activity.bitmap != null);

		activity.findViewById(R.id.save).performClick();
		// The toast is read right after the click, so saving finishes within the click itself.
		assertEquals("保存图片到相册成功", ShadowToast.getTextOfLatestToast());
		File[] saved = MediaFiles.dir.listFiles();
		assertNotNull(saved);
		// Exactly one non-empty file shows that one image was inserted and its bytes were written.
		assertTrue(saved.length == 1 && saved[0].length() > 0);

		activity.findViewById(R.id.wall_paper).performClick();
		final WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
		// The wallpaper is set asynchronously, so the test polls for it instead of asserting at
		// once.
		waitFor(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
	}
}
