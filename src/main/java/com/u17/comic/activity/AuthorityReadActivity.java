package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicPreLoadManager;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.model.Chapter;
import com.u17.comic.model.ComicDetail;
import com.u17.comic.model.User;
import com.u17.comic.pageview.CominInfoChapterListPageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.read.ChapterDownloadListener;
import com.u17.comic.util.AppUtil;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 漫画详情和阅读界面的基类：章节阅读/下载权限检查(VIP章节、等待章节、漫币购买章节)
 */
public abstract class AuthorityReadActivity extends BaseActivity implements ChapterDownloadListener {

	static final String TAG = AuthorityReadActivity.class.getSimpleName();

	/** 登录界面的请求码 */
	protected static final int PASSPORT_REQUEST_CODE = 800001;

	/** 用户信息刷新成功后，重新加载漫画详情 */
	static final int MSG_REFRESH_COMIC_INFO = 80001;
	/** 漫画详情刷新成功后，重新检查权限并阅读 */
	static final int MSG_CHECK_AND_READ = 80002;

	boolean logEnabled = ULog.isDebugComicInfoActivity;
	boolean logcatSwitch = ULog.isDebugComicInfoActivity;

	/** 当前漫画详情 */
	protected ComicDetail comicDetail;
	/** 选中的章节 */
	protected Chapter selectedChapter;
	protected ComicPreLoadManager mComicChapterPreLoadManager = ComicPreLoadManager.getInstance();
	protected CominInfoChapterListPageView chapterListPageView;
	protected ComicTaskManager comicTaskManager;
	/** true:检查后下载章节，false:检查后阅读章节 */
	protected boolean isCheckDownload = false;
	protected Intent startReadIntent;
	protected boolean isStartNewAcitivity = false;
	protected int currentDownloadState;

	/** 消息分发给onHandleMessage */
	protected Handler freshHandler = new FreshHandler(this);

	/**
	 * 检查权限，能阅读时开始阅读
	 */
	public abstract boolean checkAuthorityAndStartRead();

	/**
	 * 重新加载漫画详情
	 */
	public abstract void refreshComicInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mComicChapterPreLoadManager.initManager(getApplicationContext());
	}

	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_COMIC_INFO:
			// Deferred to a later turn of the message loop instead of running inside this
			// dispatch.
			freshHandler.post(new RefreshComicInfoTask(this));
			break;
		case MSG_CHECK_AND_READ:
			if (selectedChapter != null && comicDetail != null) {
				// 用刷新后的章节信息(是否已购买)
				for (Chapter chapter : comicDetail.getChapterList()) {
					// Matched by id. With no match, the previously selected chapter is kept and
					// checked again.
					if (chapter.getChapterId() == selectedChapter.getChapterId()) {
						selectedChapter = chapter;
						break;
					}
				}
				checkAuthorityAndStartRead();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished login, with a current user set, leads to a refresh. A cancelled login
		// does nothing.
		if (requestCode == PASSPORT_REQUEST_CODE && U17Comic.getCurrentUser() != null) {
			freshHandler.post(new AuthorityReadRefreshRunnable(this));
		} else if (requestCode == RechargeOrVipActivity.REQUEST_CODE_RECHARGE && U17Comic.getCurrentUser() != null) {
			// 从充值界面返回: 刷新余额
			refreshUserInfo(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending refresh and re-check messages so they are not handled after the activity
		// is gone.
		freshHandler.removeMessages(MSG_REFRESH_COMIC_INFO);
		freshHandler.removeMessages(MSG_CHECK_AND_READ);
		super.onDestroy();
	}

	/**
	 * 判断章节能否阅读或下载，不能时给出提示(登录、成为VIP、购买)
	 *
	 * @param chapter 章节
	 * @param detail 漫画详情
	 * @param isDownload 是否为下载
	 * @return 能阅读或下载返回true
	 */
	public boolean canReadorDownload(Chapter chapter, ComicDetail detail, boolean isDownload) {
		if (chapter == null || detail == null) {
			return false;
		}
		String action = isDownload ? "下载" : "阅读";
		// 0 is free, 1 is a wait chapter (VIP reads early), 2 is paid. Any other value shows an
		// error and blocks.
		int type = AppUtil.getChapterType(detail.getIs_vip(), chapter);
		User user = U17Comic.getCurrentUser();
		switch (type) {
		case 0:// 免费章节
			return true;
		case 1:// 普通用户需要等待的章节
			// VIP users skip the waiting time completely.
			if (user != null && user.isVip()) {
				return true;
			}
			long leftSec = AppUtil.getCommonUserWaitSec(chapter);
			String content = "本章节VIP会员可以提前" + action;
			// The remaining wait is only added to the text while time is left.
			if (leftSec > 0) {
				content += "，普通用户还需等待" + AppUtil.getFormatDayHourTime(leftSec);
			}
			if (user == null) {
				AppUtil.loginRemind(this, "VIP章节", content + "，请先登录", null);
			} else {
				AppUtil.vipRemind(this, content, null);
			}
			return false;
		case 2:// 付费章节
			// A chapter already bought, or priced at zero or less, opens for every user, logged in
			// or not.
			if (AppUtil.isBuyed(chapter) || chapter.getPrice() <= 0) {
				return true;
			}
			if (user == null) {
				AppUtil.loginRemind(this, "付费章节", "本章节需要购买后" + action + "，请先登录", null);
			} else {
				processBuyChapter(chapter, detail, user);
			}
			return false;
		default:
			displayToast("章节信息错误");
			return false;
		}
	}

	/**
	 * 检查章节权限，能下载时加入下载
	 */
	@Override
	public boolean checkAndDownloadChapter(Chapter chapter, int state, ComicTaskManager taskManager,
			CominInfoChapterListPageView pageView) {
		// Stored before the check so a later re-check after login or purchase knows it should
		// download, not read.
		selectedChapter = chapter;
		currentDownloadState = state;
		comicTaskManager = taskManager;
		isCheckDownload = true;
		if (!canReadorDownload(chapter, comicDetail, true)) {
			return false;
		}
		// A chapter already in the queue counts as success and adds no duplicate task.
		if (taskManager.isExists(chapter.getChapterId())) {
			return true;
		}
		DownLoadTask task = pageView.createDownloadTask(chapter);
		taskManager.addNewTask(task);
		pageView.addNewDownTask(task);
		pageView.notifyDataChanged();
		return true;
	}

	/**
	 * 用漫币购买章节：漫币不足时提醒充值，否则确认后购买
	 */
	public void processBuyChapter(Chapter chapter, ComicDetail detail, User user) {
		if (chapter == null || detail == null || user == null) {
			return;
		}
		// Rounded up, e.g. a price of 2.3 needs 3 coins.
		int price = (int) Math.ceil(chapter.getPrice());
		// A missing balance counts as 0, which sends the user to the recharge reminder.
		int coin = user.getCoin() == null ? 0 : user.getCoin().intValue();
		if (coin < price) {
			AppUtil.remindBuyChapterLackCoin(this, "余额不足",
					"购买《" + chapter.getName() + "》需要" + price + "漫币，您的余额为" + coin + "漫币，请先充值");
		} else {
			AppUtil.remindBuyChapter(this, "购买章节",
					"购买《" + chapter.getName() + "》需要" + price + "漫币，您的余额为" + coin + "漫币",
					new BuyChapterDialogListener(this, chapter, detail));
		}
	}

	/**
	 * 向服务器提交用漫币购买章节
	 */
	public void buyChapterByCoin(Integer comicId, ArrayList<Integer> chapterIds) {
		showProgressDialog(getString(R.string.paybycoin_chapter_progressdialog_title),
				getString(R.string.paybycoin_chapter_progressdialog_message));
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comic_id", String.valueOf(comicId));
		postData.put("chapter_id_list", AppUtil.generalChaptersJson(chapterIds));
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(NetAccessURL.getPayCoinToBuyChapter(this));
		visitor.setPostData(postData);
		visitor.setVisitorListener(new AuthorityReadBuyListener(this));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/**
	 * 用登录key刷新用户信息(余额等)
	 *
	 * @param refresh 刷新后是否重新加载漫画详情
	 */
	public void refreshUserInfo(boolean refresh) {
		showProgressDialog("用户信息", "正在刷新用户信息...");
		JsonVisitor visitor = new JsonVisitor(this);
		visitor.setUrl(NetAccessURL.getLoginURL(this, null, null));
		visitor.setVisitorListener(new LoginVisitorListener(this, refresh));
		U17Comic.getDataStratey().startVisitor(visitor);
	}

	/**
	 * 弹出框按钮的回调
	 */
	public abstract class ComicInfoDialogListener {
		public abstract void onPositiveButtonClick();
	}

	static final class FreshHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep a finished activity alive. Once it is
		 * collected, messages are dropped.
		 */
		private final WeakReference<AuthorityReadActivity> ref;

		FreshHandler(AuthorityReadActivity activity) {
			ref = new WeakReference<AuthorityReadActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AuthorityReadActivity activity = ref.get();
			if (activity != null) {
				activity.onHandleMessage(msg);
			}
		}
	}
}
