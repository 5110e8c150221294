package com.u17.comic.service;

import static com.u17.comic.fragment.favorite.FavoriteTestSupport.addToShelf;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.app;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.idle;
import static com.u17.comic.fragment.favorite.FavoriteTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TabWidget;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.FirstActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.fragment.favorite.FavoriteTestSupport;
import com.u17.comic.manager.U17ActivityManager;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.receiver.BootReceiver;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.stub.RealTabHost;
import com.u17.stub.U17StubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The update check: BootReceiver schedules ComicCheckUpdateService; when the server has a newer
 * chapter of a shelf comic, the comic is marked updated, counted on the shelf badge and a
 * notification opening FirstActivity is posted.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class })
public class ComicCheckUpdateServiceTest {

	private U17StubServer server;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = U17StubServer.start();
		FavoriteTestSupport.resetShelf();
		// The last check time goes back to 0 before each test, so no earlier check carries over.
		Config.getInstance().setCheckUpdateTime(0L);
	}

	@After
	public void tearDown() {
		U17ActivityManager.getInstance().removeAllActivity();
		FavoriteTestSupport.resetShelf();
		server.stop();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static List<FavoriteListItem> updatedComics() {
		FavoriteListItem query = new FavoriteListItem();
		// Query by example: only changeState is set, and 2 marks a comic as updated.
		query.setChangeState(2);
		FavoriteListItemVisitor visitor = new FavoriteListItemVisitor();
		visitor.setSelect(query);
		return (List<FavoriteListItem>) visitor.start().getResult();
	}

	@Test
	public void newerChapterOnServerMarksComicCountsBadgeAndNotifies() throws Exception {
		addToShelf(101);
		server.addChapter(101, "第4话");

		// boot: the receiver schedules the check; the alarm starts the service
		new BootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull("update check scheduled", alarm);
		// The repeat interval is 3 hours: 3 * 60 * 60 * 1000 = 10,800,000 ms.
		assertEquals(3 * 60 * 60 * 1000L, alarm.interval);
		// Robolectric never fires the alarm, so the service intent is read from its PendingIntent
		// and the service is started by hand.
		Intent serviceIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ComicCheckUpdateService.class.getName(), serviceIntent.getComponent().getClassName());
		// Flags 0, start id 1.
		Robolectric.buildService(ComicCheckUpdateService.class, serviceIntent).create().startCommand(0, 1);

		// The notification arrives asynchronously, so it is polled for up to 5000 ms.
		assertTrue("notification posted", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().size() > 0;
			}
		}, 5000));
		Notification notification = notifications().getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(FirstActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("update_from_server", false));

		List<FavoriteListItem> updated = updatedComics();
		assertEquals(1, updated.size());
		assertEquals(Integer.valueOf(101), updated.get(0).getId());
		assertEquals(1, Config.getInstance().getUpdateComicCount(app()));

		// the badge of the shelf tab
		Intent main = new Intent(app(), MainActivity.class);
		// Tab 0 is opened, yet the badge read is the one on tab 1, the shelf tab.
		main.putExtra("intent_extra_tagindex", 0);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		idle(200);
		TabWidget tabs = (TabWidget) activity.findViewById(android.R.id.tabs);
		TextView badge = (TextView) tabs.getChildTabViewAt(1).findViewById(R.id.notify_text);
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void noNewerChapterPostsNothing() throws Exception {
		// No chapter is added on the server for 103, so nothing is newer.
		addToShelf(103);
		Robolectric.buildService(ComicCheckUpdateService.class).create().startCommand(0, 1);
		// The result of the wait is ignored. The full 1500 ms give a late notification time to
		// show up before the counts are checked.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().size() > 0;
			}
		}, 1500);
		assertEquals(0, notifications().size());
		assertEquals(0, updatedComics().size());
	}
}
