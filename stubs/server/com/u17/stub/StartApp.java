/*
 * The start command (not a test of the app): starts the app as Android would, under Robolectric.
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * It starts the replacement u17 server (U17StubServer, which sets http.proxyHost/http.proxyPort:
 * the device proxy the app's own net code follows), resolves the launcher activity from the
 * manifest through the package manager, launches it from the launcher intent and follows the
 * activities the app starts until it settles on its main screen. Where the app waits for the user
 * (the guide's pages) it swipes on like a user would. For each activity it prints the class
 * showing and its visible texts (and any dialog); on the main screen it selects each tab in turn
 * and prints what the tab shows. It supplies no class or layout of the app: everything shown is
 * the app's own.
 */
package com.u17.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class })
public class StartApp {

	/** 最多跟随的界面数 */
	private static final int MAX_SCREENS = 10;

	@Test
	public void start() throws Exception {
		// a device with its SD card mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		U17StubServer server = U17StubServer.start();
		try {
			System.out.println("u17 stand-in server on 127.0.0.1:" + server.port() + " (device proxy)");
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			if (intent == null) {
				throw new IllegalStateException("the manifest names no launcher activity");
			}
			Activity activity = launch(intent);
			for (int i = 0; i < MAX_SCREENS; i++) {
				settle();
				print(activity);
				Intent next = shadowOf(activity).getNextStartedActivity();
				boolean mainScreen = find(activity.getWindow().getDecorView(), TabHost.class) != null;
				if (next == null && !mainScreen && swipeOn(activity)) {
					next = shadowOf(activity).getNextStartedActivity();
				}
				if (next == null || next.getComponent() == null) {
					break;
				}
				activity = launch(next);
			}
			showTabs(activity);
		} finally {
			server.stop();
		}
	}

	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 让主线程和后台访问跑完(最多约3秒) */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
	}

	/** 界面在等用户翻页(引导页)：翻到最后一页后继续向后滑 */
	private static boolean swipeOn(Activity activity) throws InterruptedException {
		ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
		if (pager == null || pager.getAdapter() == null || activity.isFinishing()) {
			return false;
		}
		System.out.println("  (swiping through " + pager.getAdapter().getCount() + " pages)");
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle();
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() / 4f);
		pager.endFakeDrag();
		settle();
		return true;
	}

	/** 主界面的每个tab */
	private static void showTabs(Activity activity) throws InterruptedException {
		TabHost tabHost = find(activity.getWindow().getDecorView(), TabHost.class);
		if (tabHost == null) {
			return;
		}
		int count = tabHost.getTabWidget().getTabCount();
		for (int i = 0; i < count; i++) {
			tabHost.setCurrentTab(i);
			settle();
			System.out.println("  tab " + i + " \"" + tabHost.getCurrentTabTag() + "\" selected");
			print(activity);
		}
	}

	private static void print(Activity activity) {
		System.out.println("showing: " + activity.getClass().getName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
			System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
		}
	}

	private static List<String> texts(View root) {
		Set<String> out = new LinkedHashSet<String>();
		collect(root, out);
		return new ArrayList<String>(out);
	}

	private static void collect(View view, Set<String> out) {
		if (view == null || !view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
