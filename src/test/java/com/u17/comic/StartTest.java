package com.u17.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TabHost;

import com.u17.comic.activity.ComicListActivity;
import com.u17.comic.activity.GuideActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.fragment.ClassifyMenuFragment;
import com.u17.comic.fragment.DownLoadComicFragment;
import com.u17.comic.fragment.FavoriteFragment;
import com.u17.comic.fragment.MoreFragment;
import com.u17.comic.fragment.RecommendFragment;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.stub.RealTabHost;
import com.u17.stub.U17StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Start: the launcher intent leads through FirstActivity (and the guide on first use) to
 * MainActivity, whose five tabs each show their own fragment.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class })
public class StartTest {

	private U17StubServer server;

	@Before
	public void setUp() {
		// a device with its SD card mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = U17StubServer.start();
	}

	@After
	public void tearDown() {
		// Clearing the activity stack keeps activities from leaking into the next test.
		U17ActivityManager.getInstance().removeAllActivity();
		server.stop();
	}

	private static void idle(long millis) {
		// This advances the looper clock and runs every task that falls due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper (and lets background visits finish) until {@code from} starts an activity. */
	private static void waitForNext(Activity from, long maxMillis) throws InterruptedException {
		// Each step moves the looper clock 100 ms and sleeps 10 ms of real time, so background
		// threads can post back. The loop stops as soon as an activity was started.
		for (long t = 0; t < maxMillis && shadowOf(from).peekNextStartedActivity() == null; t += 100) {
			idle(100);
			Thread.sleep(10);
		}
	}

	private static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
		waitForNext(from, 3000);
		// Unlike peek, this consumes the intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// The next activity is built from the started intent, so its extras reach it.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The launcher activity, started from the launcher intent of the package. */
	private static Activity launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(launch);
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The manifest launcher activity must be FirstActivity.
		assertEquals(FirstActivity.class, cls);
		return Robolectric.buildActivity(cls, launch).setup().get();
	}

	private static void useBefore(boolean used) {
		// Both values are set together: first use means the flag is on and the guide version is 0.
		Config.getInstance().setFirstUseApp(!used);
		Config.getInstance().setGuideVersion(used ? Config.GuideVersion : 0);
	}

	private static void assertTabs(MainActivity main) {
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// The tab order must match both arrays below.
		assertEquals(5, tabHost.getTabWidget().getTabCount());
		Class<?>[] tabs = { RecommendFragment.class, FavoriteFragment.class, DownLoadComicFragment.class,
				ClassifyMenuFragment.class, MoreFragment.class };
		String[] titles = { "推荐", "我的书架", "下载", "分类", "更多" };
		for (int i = 0; i < tabs.length; i++) {
			// The fragment is attached only once the looper has run.
			tabHost.setCurrentTab(i);
			idle(100);
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertNotNull(shown);
			assertEquals(tabs[i], shown.getClass());
			assertTrue(shown.isVisible());
			assertEquals(titles[i], ((android.widget.TextView) main.findViewById(R.id.top_title)).getText().toString());
		}
	}

	@Test
	public void firstUseGoesThroughGuideToMainAndItsTabs() throws Exception {
		useBefore(false);
		Activity first = launch();
		// the splash stays a moment
		idle(FirstActivity.SPLASH_TIME / 2);
		// Halfway through the splash, nothing has started yet.
		assertNull(shadowOf(first).peekNextStartedActivity());
		GuideActivity guide = follow(first, GuideActivity.class);

		// swipe past the last guide page
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_page);
		// The jump to the last page is made without animation.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idle(100);
		pager.beginFakeDrag();
		// A negative drag moves toward the next page. Dragging past the last page ends the guide.
		pager.fakeDragBy(-pager.getWidth() / 4f);
		pager.endFakeDrag();
		idle(100);
		assertTrue(guide.isFinishing());
		// Leaving the guide clears the first-use flag.
		assertEquals(Boolean.FALSE, Config.getInstance().isFirstUseApp(guide));

		MainActivity main = follow(guide, MainActivity.class);
		assertTabs(main);
	}

	@Test
	public void laterStartsGoStraightToMain() throws Exception {
		useBefore(true);
		Activity first = launch();
		MainActivity main = follow(first, MainActivity.class);
		assertTrue(first.isFinishing());
		// through 下载 and on before its list (read on a background thread) reaches the screen
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		// The list is left 300 ms after opening, while it may still be loading, and all tabs must
		// still work afterwards.
		tabHost.setCurrentTabByTag("downloadcomic");
		Thread.sleep(300);
		tabHost.setCurrentTabByTag("classifymenu");
		idle(100);
		assertTabs(main);
	}

	@Test
	public void updateNotificationOpensTheShelf() throws Exception {
		useBefore(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class);
		// With this extra, MainActivity opens on the shelf tab.
		intent.putExtra("update_from_server", true);
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
		MainActivity main = follow(first, MainActivity.class);
		idle(100);
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertEquals(FavoriteFragment.class, shown.getClass());
	}

	@Test
	public void classifyEntryOpensItsComicList() throws Exception {
		useBefore(true);
		MainActivity main = follow(launch(), MainActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("classifymenu");
		idle(100);
		// The button's own text is what gets passed on as the tag.
		Button entry = (Button) main.findViewById(R.id.cbtn22);
		assertTrue(entry.isShown());
		entry.performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(ComicListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(entry.getText().toString(), list.getStringExtra("tag"));
		assertEquals("收藏", list.getStringExtra("tag"));
	}

	@Test
	public void missingSdCardIsRemindedAndCanBeIgnored() throws Exception {
		useBefore(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With the card removed there is no cover cache.
		assertNull(U17Comic.getCoverCache());
		Activity first = launch();
		// After the splash nothing starts, because the reminder dialog waits for an answer.
		idle(FirstActivity.SPLASH_TIME + 100);
		assertNull(shadowOf(first).peekNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The negative button ignores the reminder and carries on to MainActivity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		follow(first, MainActivity.class);
	}
}
