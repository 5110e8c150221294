/*
 * Robolectric set-up for the tests and the start command (not part of the app).
 *
 * Robolectric's built-in ShadowTabHost replaces TabHost by a simplified model: addTab does not put
 * the tab indicators into the TabWidget and does not select the first tab, as android.widget.TabHost
 * does on a device. MainActivity (a TabHost with a BottomBarButton per tab) relies on the real
 * behaviour, so these two empty shadows take the place of the built-in ones and let the real
 * TabHost and TabHost.TabSpec code run:
 *
 *     @Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class})
 */
package com.u17.stub;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public final class RealTabHost {

	private RealTabHost() {
	}

	/** TabHost runs its own code */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/** TabHost.TabSpec runs its own code */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
