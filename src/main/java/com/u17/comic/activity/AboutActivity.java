/*
 * About screen showing the installed version name, with a top bar whose right button starts the
 * update check in AboutTopBarListener.
 */
package com.u17.comic.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;
import com.u17.comic.ui.TopBar;

/**
 * 关于页面：版本号，检查更新
 */
public class AboutActivity extends BaseActivity {

	private TopBar topBar;

	private TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		topBar = (TopBar) findViewById(R.id.top_bar);
		topBar.setTitle("关于");
		topBar.setRightButtonText("检查更新");
		topBar.setClickListner(new AboutTopBarListener(this));
		versionView = (TextView) findViewById(R.id.version);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Shows "V" followed by versionName, e.g. versionName "x" shows "Vx"; if the package
			// lookup fails the text is left empty.
			versionView.setText("V" + info.versionName);
		} catch (Exception e) {
			versionView.setText("");
		}
	}

	/**
	 * 已安装新版客户端(com.u17.comic.phone 版本号不低于200)时不再提示升级本客户端
	 */
	static boolean isUpdateDisabled(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					"com.u17.comic.phone", 0);
			// A versionCode of 200 or more disables the prompt while 199 still prompts; a package
			// that is not installed throws and counts as not disabled.
			return info != null && info.versionCode >= 200;
		} catch (Exception e) {
			return false;
		}
	}
}
