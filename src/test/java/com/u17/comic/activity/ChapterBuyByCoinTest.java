package com.u17.comic.activity;

import static com.u17.comic.activity.RechargeOrVipActivityTest.login;
import static com.u17.comic.activity.RechargeOrVipActivityTest.serverCoin;
import static com.u17.comic.activity.RechargeOrVipActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.u17.comic.Config;
import com.u17.comic.JsonUtils;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ChapterDetail;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.visit.SynVisitorStrategy;
import com.u17.stub.U17StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 用妖气币购买付费章节(漫画详情页 -> AuthorityReadActivity.processBuyChapter / buyChapterByCoin),
 * 对着替身服务器: 102 镇魂街的 1023 章需要 50 妖气币.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterBuyByCoinTest {

	private static final int COMIC_ID = 102;
	private static final int VIP_CHAPTER_ID = 1023;

	private U17StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Fresh preload state keeps chapters loaded by other tests from carrying over.
		G17TestSupport.freshComicPreLoadManager();
		server = U17StubServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		U17Comic.setUser(null, true);
		Config.getInstance().setLoginKey("");
		server.stop();
	}

	@Test
	public void userWithoutCoinsIsRefusedAndOfferedRecharge() throws Exception {
		login(context);
		ComicInfoActivity activity = openComic();
		activity.selectedChapter = findChapter(activity, VIP_CHAPTER_ID);

		// false means reading did not start, and a dialog was shown instead.
		assertFalse(activity.checkAuthorityAndStartRead());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("余额不足", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The recharge screen is started for a result, so its outcome returns to this activity.
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RechargeOrVipActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(10003, next.requestCode);
		assertEquals(30006, next.intent.getIntExtra(RechargeOrVipActivity.PAY_TYPE, 0));
		// Nothing was bought: the server gives no images and the balance is still 0.
		assertNull(chapterDetail(VIP_CHAPTER_ID));
		assertEquals(0, serverCoin(context));

		// 充值后返回详情页: 刷新余额
		server.creditCoins("reader", 60);
		// The server balance is raised first, so the refresh after a successful recharge must read
		// 60.
		shadowOf(activity).receiveResult(next.intent, RechargeOrVipActivity.RESULT_PAY_SUCCESS, null);
		waitFor(() -> U17Comic.getCurrentUser().getCoin() == 60);
	}

	@Test
	public void creditedCoinsBuyTwoChaptersAndTheyRead() throws Exception {
		// The second chapter costs 30.
		int second = server.addChapter(COMIC_ID, "第4话 VIP", 30);
		server.creditCoins("reader", 120);
		login(context);
		ComicInfoActivity activity = openComic();
		assertNull(chapterDetail(VIP_CHAPTER_ID));
		// 120 - 50 = 70 are left after chapter 1023. After the second chapter, 70 - 30 = 40 are
		// left.
		buy(activity, VIP_CHAPTER_ID, 70);
		assertEquals(3, chapterDetail(VIP_CHAPTER_ID).getImages().size());
		buy(activity, second, 40);
		assertEquals(2, chapterDetail(second).getImages().size());
	}

	private void buy(ComicInfoActivity activity, int chapterId, int left) throws Exception {
		activity.selectedChapter = findChapter(activity, chapterId);
		assertNull(chapterDetail(chapterId));

		// 确认购买
		assertFalse(activity.checkAuthorityAndStartRead());
		// checkAuthorityAndStartRead returned false, so the latest dialog is the purchase
		// confirmation.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买章节", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// String.valueOf keeps a null title from throwing while waiting.
		waitFor(() -> "购买成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// The server balance already dropped before the success dialog is acknowledged.
		assertEquals(left, serverCoin(context));

		// 购买成功 -> 刷新余额和漫画详情, 章节可以阅读
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The local balance and the chapter's bought state are refreshed asynchronously, so each
		// is awaited.
		waitFor(() -> U17Comic.getCurrentUser().getCoin() == left);
		waitFor(() -> AppUtil.isBuyed(findChapter(activity, chapterId)));
		// The chapter is looked up again in the current list, where the bought state was just
		// seen.
		activity.selectedChapter = findChapter(activity, chapterId);
		assertTrue(activity.checkAuthorityAndStartRead());
	}

	private ComicInfoActivity openComic() throws Exception {
		Intent intent = new Intent(context, ComicInfoActivity.class).putExtra("comic_id", COMIC_ID);
		ComicInfoActivity activity = Robolectric.buildActivity(ComicInfoActivity.class, intent).setup().get();
		// Both the detail and its chapter list must be loaded.
		waitFor(() -> activity.comicDetail != null && activity.comicDetail.getChapterList() != null);
		return activity;
	}

	private static Chapter findChapter(ComicInfoActivity activity, int chapterId) {
		for (Chapter chapter : activity.comicDetail.getChapterList()) {
			if (chapter.getChapterId() == chapterId) {
				return chapter;
			}
		}
		// Throwing here fails the test rather than passing null on.
		throw new AssertionError("no chapter " + chapterId);
	}

	/** 章节图片(阅读页用的接口); 未购买时服务器不给图片 */
	private ChapterDetail chapterDetail(int chapterId) {
		JsonVisitor visitor = new JsonVisitor(context);
		visitor.setUrl(NetAccessURL.getChapterInfoURL(context, chapterId));
		try {
			// Any failure gives null, including the JSONException for an answer without images. So
			// null means the chapter cannot be read.
			return JsonUtils.parseChapterInfoData((JSONArray) new SynVisitorStrategy().startVisitor(visitor).getResult(),
					chapterId);
		} catch (Exception e) {
			return null;
		}
	}
}
