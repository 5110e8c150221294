package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.U17Comic;
import com.u17.comic.manager.FavoriteManager;
import com.u17.comic.model.User;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 用户信息页面：头像、昵称、月票、妖气币，注销
 */
public class U17UserInfoActivity extends BaseActivity {

	private TopBar topBar;
	private ImageView userImageView;
	private TextView userNameView;
	private TextView ticketNumView;
	private TextView coinNumView;
	private TextView gradeView;

	/** 书架管理(注销前同步书架) */
	FavoriteManager favoriteManager;

	private UserInfoHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_userinfo);
		topBar = (TopBar) findViewById(R.id.top_bar);
		userImageView = (ImageView) findViewById(R.id.user_img);
		userNameView = (TextView) findViewById(R.id.user_name);
		ticketNumView = (TextView) findViewById(R.id.tv_userinfo_yuepiao_num);
		coinNumView = (TextView) findViewById(R.id.tv_userinfo_yaoqibi_num);
		gradeView = (TextView) findViewById(R.id.tv_userinfo_grade);
		String title = getIntent().getStringExtra("userInfoTitle");
		if (title != null) {
			topBar.setTitle(title);
		}
		topBar.setRightButtonText("注销");
		topBar.setClickListner(new UserInfoTopBarListener(this));
		// Both rows open the same records screen; only the type extra differs.
		findViewById(R.id.rl_user_info_yuepiao).setOnClickListener(new RecordsClickListener(
				HistoryRecordsActivity.INTENT_TYPE_YUEPIAO));
		findViewById(R.id.rl_user_info_coin).setOnClickListener(new RecordsClickListener(
				HistoryRecordsActivity.INTENT_TYPE_YAOQIBI));
		handler = new UserInfoHandler(this);
		favoriteManager = U17Comic.getAppInstance().getFavoriteManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler is reattached on every resume, before the login check, so it is set even
		// when the screen then closes.
		favoriteManager.setHandler(handler);
		User user = U17Comic.getCurrentUser();
		// After logout there is no user, so the screen closes instead of showing stale data.
		if (user == null) {
			finish();
			return;
		}
		userNameView.setText(user.getNickname());
		// A null ticket, coin or level value is shown as 0.
		ticketNumView.setText(String.valueOf(user.getTicket() == null ? 0 : user.getTicket()));
		coinNumView.setText(String.valueOf(user.getCoin() == null ? 0 : user.getCoin()));
		gradeView.setText("LV" + (user.getLevel() == null ? 0 : user.getLevel()));
		// Without a face URL the avatar is not loaded and the layout's default image stays.
		if (user.getFace() != null) {
			mImageFetcher.setLoadingBitmap(R.drawable.login_img);
			mImageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
			mImageFetcher.loadBitmap(user.getFace(), userImageView,
					new UserInfoImageLoadListener(this));
		}
	}

	/**
	 * 注销确认对话框
	 */
	final void showLogoutDialog() {
		// The null negative listener just dismisses the dialog; only "确定" triggers the logout.
		new AlertDialog.Builder(this).setTitle("注销").setMessage("您确定要注销当前账户吗?")
				.setPositiveButton("确定", new LogoutConfirmListener(this))
				.setNegativeButton("取消", null).create().show();
	}

	/** 打开月票/妖气币记录 */
	private final class RecordsClickListener implements View.OnClickListener {
		private final int type;

		RecordsClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(U17UserInfoActivity.this, HistoryRecordsActivity.class);
			intent.putExtra(HistoryRecordsActivity.INTENT_TYPE_HISTORYRECORES, type);
			startActivity(intent);
		}
	}
}
