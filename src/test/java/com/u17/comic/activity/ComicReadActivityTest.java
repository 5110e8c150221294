package com.u17.comic.activity;

import static com.u17.comic.activity.G17TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.service.ComicLogStateService;
import com.u17.comic.listview.ComicImageContainerView;
import com.u17.core.util.ContextUtil;
import com.u17.comic.listview.TucaoView;
import com.u17.comic.ui.QuadCurveMenuItem;
import com.u17.comic.ui.read.TucaoContainerView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ImageTouchContainer;
import com.u17.stub.RealTabHost;
import com.u17.stub.U17StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class })
public class ComicReadActivityTest {

	private U17StubServer server;

	@Before
	public void setUp() throws Exception {
		// The reader and its record file need external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the reader's preload manager lives for the process: start from a fresh one, as a new process does
		G17TestSupport.freshComicPreLoadManager();
		server = U17StubServer.start();
		// Every test starts logged out; those that need a user log in themselves.
		G17TestSupport.logout();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// Config is a process-wide instance and the tests change these settings, so put back the
		// default mode and view type.
		Config.getInstance().setReadMode(Config.READ_MODE_BANLANCE);
		Config.getInstance().setReadViewType(Config.READ_VIEW_TYPE_GALLERY);
		// the comic opened from a capture is kept in a static, empty at process start
		Field capture = ComicReadActivity.class.getDeclaredField("captureComicId");
		capture.setAccessible(true);
		capture.set(null, null);
	}

	private ActivityController<ComicReadActivity> controller;

	private ComicReadActivity open(int comicId, int chapterId, int imageIndex) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class);
		intent.putExtra("comicId", comicId);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("imageIndex", imageIndex);
		// Kept so a test can pause, stop and resume the reader.
		controller = Robolectric.buildActivity(ComicReadActivity.class, intent).setup();
		final ComicReadActivity activity = controller.get();
		// setup() returns before the chapter is ready; wait for isReadReady.
		waitFor(() -> activity.isReadReady);
		return activity;
	}

	/** The page container shown in page mode. */
	private static ComicImageContainerView shownPage(ComicReadActivity activity) {
		return ((ImageTouchContainer) activity.findViewById(R.id.image_container_gallery)).getDisplayedImageView();
	}

	@Test
	public void openingAChapterShowsItsImagesLogsThePageAndSwitchesModes() throws Exception {
		G17TestSupport.login();
		ComicLogStateService.instance = null; // the read log service lives for the process
		final ComicReadActivity activity = open(101, 1011, 0);
		waitFor(() -> shownPage(activity) != null && shownPage(activity).isComicImageExists());
		assertEquals(1011, activity.chapterDetail.getChapterId());
		assertEquals(3, activity.chapterDetail.getChapterDetail().getImages().size());
		// 600 is the width of the stub's page images.
		assertEquals(600, shownPage(activity).getBitmap().getWidth());
		// In the stub's data an image id is the chapter id followed by the 1-based page: chapter
		// 1011, index 0 is 10111.
		assertEquals(10111, activity.currentImage.getImageId());
		// leaving the reader uploads the read log: the last page read as chapterId_imageId
		controller.pause().stop();
		waitFor(() -> "1011_10111".equals(server.lastRead("reader", 101)));
		// Bring the reader back so the mode switches below run on a live activity.
		controller.start().resume();

		activity.findViewById(R.id.read_mode_btn).performClick();
		ListView modes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("极速模式", ((TextView) modes.getAdapter().getView(1, null, modes).findViewById(R.id.tv_menu_item_title)).getText().toString());
		// Row 1 is the fast mode, as checked just above.
		modes.performItemClick(null, 1, 0);
		waitFor(() -> {
			// The toast does not show at once; run the clock a second at a time until it appears.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return "已经切换到极速模式，进一步节省流量".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(Config.READ_MODE_FAST, Config.getInstance().getReadMode(activity));

		activity.findViewById(R.id.change_read_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 卷纸模式
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return "已经切换到卷纸模式".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(Config.READ_VIEW_TYPE_LIST, Config.getInstance().getReadViewType(activity));
	}

	@Test
	public void vipChapterNotBoughtIsRefusedAndAsksToBuy() throws Exception {
		G17TestSupport.login();
		final ComicReadActivity activity = open(102, 1023, 0);
		// Wait on the answer code, not on images: a refused chapter has no detail at all.
		waitFor(() -> activity.chapterDetail.getJsonResult().getCode() == 800005);
		assertNull(activity.chapterDetail.getChapterDetail());
		ComicImageContainerView page = shownPage(activity);
		// No image URL means nothing was loaded for the page.
		assertNull(page.getImageUrl());
		View pay = page.findViewById(ComicImageContainerView.ID_BUTTONPAY);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		// Let the dialog opened by the pay click be posted.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("余额不足", shadowOf(dialog).getTitle().toString());
		assertFalse(page.isComicImageExists());
	}

	@Test
	public void turningPastTheLastPageOpensTheNextChapter() throws Exception {
		final ComicReadActivity activity = open(101, 1011, 2);
		waitFor(() -> shownPage(activity) != null && shownPage(activity).isComicImageExists());
		// Index 2 is the last of the chapter's three pages.
		assertEquals(10113, activity.currentImage.getImageId());
		activity.readPageView.goToNextPage();
		// the page scroll runs on the view's Scroller: let the clock pass and let it compute as drawing would
		ImageTouchContainer gallery = (ImageTouchContainer) activity.findViewById(R.id.image_container_gallery);
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			gallery.computeScroll();
		}
		// 1012 is the next chapter; its first image is 10121.
		waitFor(() -> activity.chapterDetail.getChapterId() == 1012 && activity.chapterDetail.getJsonResult().getCode() == 800001
				&& shownPage(activity).isComicImageExists());
		assertEquals(10121, activity.currentImage.getImageId());
		assertEquals(3, activity.chapterDetail.getChapterDetail().getImages().size());
	}

	@Test
	public void bookmarkAddedShowsInTheListAndOpensThere() throws Exception {
		final ComicReadActivity activity = open(101, 1011, 2);
		waitFor(() -> shownPage(activity) != null && shownPage(activity).isComicImageExists());
		activity.findViewById(R.id.add_label).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 添加书签
		waitFor(() -> "书签添加成功".equals(ShadowToast.getTextOfLatestToast()));

		// Move to page 0 first, so opening the bookmark has to move back to the bookmarked page.
		activity.readPageView.setPosition(0);
		waitFor(() -> activity.currentImage.getImageId() == 10111);

		activity.findViewById(R.id.add_label).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 我的书签
		final ListView labels = (ListView) activity.findViewById(R.id.label_list);
		waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 1);
		FavoriteLabelItem label = (FavoriteLabelItem) labels.getAdapter().getItem(0);
		assertEquals(1011, label.getChapterId().intValue());
		// The bookmark keeps the page index (2) and the image id (10113) of where it was added.
		assertEquals(2, label.getPage().intValue());
		assertEquals(10113, label.getId().intValue());

		labels.performItemClick(null, 0, 0);
		waitFor(() -> activity.currentImage.getImageId() == 10113 && shownPage(activity).isComicImageExists());

		// the shelf's 书签 page lists it, and its row opens its comic
		Intent shelf = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent_extra_tagindex", 1);
		// A separate MainActivity on tab 1 must read the same stored bookmark.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shelf).setup().get();
		final ListView shelfLabels = (ListView) main.findViewById(R.id.label_list);
		waitFor(() -> shelfLabels.getAdapter() != null && shelfLabels.getAdapter().getCount() == 1);
		shelfLabels.performItemClick(null, 0, shelfLabels.getAdapter().getItemId(0));
		Intent comic = shadowOf(main).getNextStartedActivity();
		assertEquals(ComicInfoActivity.class.getName(), comic.getComponent().getClassName());
		assertEquals(101, comic.getIntExtra("comic_id", 0));
	}

	/** The bubbles shown on the displayed image. */
	private static List<TucaoView> bubbles(ComicReadActivity activity) {
		List<TucaoView> list = new ArrayList<TucaoView>();
		TucaoContainerView container = ((ImageTouchContainer) activity.findViewById(R.id.image_container_gallery)).getDisplayedTucaoView();
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof TucaoView) {
				list.add((TucaoView) container.getChildAt(i));
			}
		}
		return list;
	}

	/** Taps the item of the open tucao menu (QuadCurveMenu) with this id. */
	private static void tapMenuItem(ComicReadActivity activity, int itemId) {
		QuadCurveMenuItem item = findMenuItem((ViewGroup) activity.findViewById(android.R.id.content), itemId);
		assertNotNull(item);
		// A DOWN followed by an UP at the same spot is what the menu item takes as a tap.
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static QuadCurveMenuItem findMenuItem(ViewGroup group, int itemId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof QuadCurveMenuItem && ((QuadCurveMenuItem) child).getItemId() == itemId) {
				return (QuadCurveMenuItem) child;
			}
			if (child instanceof ViewGroup) {
				QuadCurveMenuItem found = findMenuItem((ViewGroup) child, itemId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Long press on a bubble as the tucao layer's gesture detector reports it. */
	private static void longPress(ComicReadActivity activity, TucaoView bubble) {
		int[] at = new int[2];
		bubble.getLocationInWindow(at);
		TucaoContainerView container = ((ImageTouchContainer) activity.findViewById(R.id.image_container_gallery)).getDisplayedTucaoView();
		// One pixel inside the bubble's corner, so the long press hits it.
		container.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		// Let the menu that the long press opens be laid out.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The tucao list of an image as the server answers it. */
	private static String tucaosOnServer(int imageId) throws Exception {
		// Reads the server's list directly, so the check does not depend on what the reader shows.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://app.comicsite.example/android/phone/get_tucao.php?first_id=100000000&last_id=100000000&type=next_page&page_size=20&image_id=" + imageId).openConnection();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// Decode as UTF-8 so the Chinese content can be matched.
		return out.toString("UTF-8");
	}

	@Test
	public void tucaoAddedShowsOnTheImageThenEditsAndDeletes() throws Exception {
		G17TestSupport.login();
		final ComicReadActivity activity = open(101, 1011, 0);
		publishTucao(activity);
		assertEquals("好吐槽", bubbles(activity).get(0).getTucao().getContent());
		// The tucao must be on the server as well as in the bubble.
		assertTrue(tucaosOnServer(10111).contains("好吐槽"));

		longPress(activity, bubbles(activity).get(0));
		// Confirming on an existing bubble updates it rather than adding another.
		tapMenuItem(activity, TucaoContainerView.MENU_OK);
		waitFor(() -> "吐槽更新成功".equals(ShadowToast.getTextOfLatestToast()));

		// After the update the bubbles load again; exactly one must come back, with no duplicate.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return bubbles(activity).size() == 1;
		});
		longPress(activity, bubbles(activity).get(0));
		tapMenuItem(activity, TucaoContainerView.MENU_DELETE);
		waitFor(() -> "吐槽删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tucaosOnServer(10111).contains("好吐槽"));
	}

	@Test
	public void pageTurnedBackStaysShownWhenTheScreenIsTurned() throws Exception {
		final ComicReadActivity activity = open(101, 1011, 1);
		waitFor(() -> shownPage(activity) != null && shownPage(activity).isComicImageExists());
		final String second = shownPage(activity).getImageUrl();
		final ImageTouchContainer container = (ImageTouchContainer) activity.findViewById(R.id.image_container_gallery);
		// From index 1 there is a previous page, so turning back must be accepted.
		assertTrue(container.changeToPrePage());
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			container.computeScroll(); // as drawing does
			return !second.equals(shownPage(activity).getImageUrl());
		});
		String first = shownPage(activity).getImageUrl();
		activity.readPageView.reLayoutImageView(true); // as turning the screen to landscape does
		// The relayout must keep the page that was turned back to, not the one the reader opened
		// on.
		assertEquals(first, shownPage(activity).getImageUrl());
	}

	@Test
	public void tucaoTheServerRefusesToDeleteIsNotShownDeleted() throws Exception {
		G17TestSupport.login();
		final ComicReadActivity activity = open(101, 1011, 0);
		publishTucao(activity);
		// the server no longer has it
		new URL(NetAccessURL.getTucaoDeleteURL(activity, bubbles(activity).get(0).getTucao().getId(), 10111))
				.openConnection().getInputStream().close();
		longPress(activity, bubbles(activity).get(0));
		tapMenuItem(activity, TucaoContainerView.MENU_DELETE);
		waitFor(() -> "吐槽删除失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void publishTucao(final ComicReadActivity activity) throws Exception {
		waitFor(() -> shownPage(activity) != null && shownPage(activity).isComicImageExists());
		// Type the text, confirm it, then tap the touch layer at (100, 100) to place the bubble
		// before the final OK.
		activity.findViewById(R.id.tucao_input_btn).performClick();
		((EditText) activity.findViewById(R.id.tucao_et)).setText("好吐槽");
		activity.findViewById(R.id.tucao_ok).performClick();
		View touch = activity.readPageView.findViewById(R.id.input_touch);
		touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		tapMenuItem(activity, TucaoContainerView.MENU_OK);
		waitFor(() -> "吐槽发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// the bubbles of the image are loaded again from the server and shown in turn
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return bubbles(activity).size() == 1;
		});
	}

	@Test
	public void dubbingRecordedIsEncodedToMp3AndUploaded() throws Exception {
		G17TestSupport.login();
		// opened as a scanned comic code opens it (CaptureActivity): the comic id alone, from the first chapter
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class);
		intent.putExtra("comicId", 101);
		// With no chapter id, the reader starts at the first chapter, 1011.
		intent.putExtra("fromcapture", true);
		final ComicReadActivity activity = Robolectric.buildActivity(ComicReadActivity.class, intent).setup().get();
		// the upload limit is asked first, then the record panel opens
		waitFor(() -> activity.isReadReady && activity.soundRecordPage.getParent() != null);
		assertEquals(1011, activity.chapterDetail.getChapterId());

		View recordButton = activity.findViewById(R.id.pageview_rl_recordlayout);
		// A long click starts recording. Wait until the MP3 file has bytes before releasing.
		assertTrue(recordButton.performLongClick());
		final File mp3 = new File(ContextUtil.getSDPath() + File.separator + "u17", "sound.mp3"); // the reader's record file
		waitFor(() -> mp3.length() > 0);
		// Releasing the button ends the recording and asks whether to upload.
		recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "是否上传".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		byte[] head = new byte[2];
		try (InputStream in = new java.io.FileInputStream(mp3)) {
			assertEquals(2, in.read(head));
		}
		// an MPEG audio frame starts with 11 set sync bits
		assertEquals(0xFF, head[0] & 0xFF);
		assertEquals(0xE0, head[1] & 0xE0);

		// Confirm the upload; success is shown only as a toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "成功上传了声音文件".equals(ShadowToast.getTextOfLatestToast()));
	}
}
