/*
 * Shows a dialog describing the Version passed in the intent, downloads the APK file, and hands it
 * to the system installer. The dialog's positive, neutral and negative buttons start the download,
 * retry it, and cancel. startDownload runs a NetFileLoadVisitor into getApkFolder()/getApkName().
 * Its listener calls updateSuccess or updateFailed, and exitUpdate stops any running visitor. The
 * dialog field, confirmButton and retryButton are package-visible so the listener classes can
 * change them. Setting the dialog's private mShowing flag through reflection keeps it open while
 * the download runs.
 */
package com.u17.comic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.u17.comic.U17Comic;
import com.u17.comic.model.Version;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.visit.NetFileLoadVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 软件升级页面：显示新版本信息，下载安装包，可取消
 */
public class UpdateActivity extends BaseActivity {

	private static final String TAG = UpdateActivity.class.getSimpleName();

	/** 升级包保存目录 */
	static final String APK_FOLDER = "/u17phone/apk";

	AlertDialog dialog;

	Button confirmButton;

	Button retryButton;

	private Version version;

	private boolean isManual;

	private NetFileLoadVisitor downloadVisitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		// "version" and "isManual" are intent extras. Without a version there is nothing to show,
		// so the activity finishes at once.
		version = (Version) getIntent().getSerializableExtra("version");
		isManual = getIntent().getBooleanExtra("isManual", false);
		if (version == null) {
			finish();
			return;
		}
		showUpdateDialog();
	}

	/**
	 * 新版本提示对话框
	 */
	private void showUpdateDialog() {
		StringBuilder message = new StringBuilder();
		message.append("最新版本: ").append(version.getName());
		if (version.getSize() > 0) {
			// Integer division by 1024, so 5000 prints as 4KB. A size of zero or below leaves the
			// size line out.
			message.append("\n大小: ").append(version.getSize() / 1024).append("KB");
		}
		if (!TextUtils.isEmpty(version.getUpdateContent())) {
			message.append("\n").append(version.getUpdateContent());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本");
		builder.setMessage(message.toString());
		builder.setPositiveButton("立即更新", new UpdateStartClickListener(this));
		builder.setNeutralButton("重试", new UpdateRetryClickListener(this));
		builder.setNegativeButton("取消", new UpdateCancelClickListener(this));
		builder.setOnCancelListener(new UpdateCheckCancelListener(this));
		dialog = builder.create();
		dialog.show();
		// The neutral retry button exists only after show(), so it is looked up and hidden here.
		// updateFailed reveals it again.
		retryButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		retryButton.setVisibility(View.GONE);
	}

	/**
	 * 下载升级包
	 */
	final void startDownload() {
		String url = version.getApkUrl();
		// An empty URL or a missing SD card ends in updateFailed before any visitor is built,
		// which leaves downloadVisitor null.
		if (TextUtils.isEmpty(url)) {
			updateFailed("升级地址错误");
			return;
		}
		if (!ContextUtil.isInternalSDCardExists()) {
			updateFailed("SD卡不存在");
			return;
		}
		// From here on, cancelling the dialog goes to the download-cancel listener instead of the
		// first cancel listener.
		dialog.setOnCancelListener(new UpdateDownloadCancelListener(this));
		downloadVisitor = new NetFileLoadVisitor(this, getApkFolder(), getApkName());
		downloadVisitor.setUrl(url);
		downloadVisitor.setVisitorListener(new UpdateDownloadVisitorListener(this));
		U17Comic.getSingleDataStrategy().startVisitor(downloadVisitor);
	}

	/** 升级包所在目录 */
	static String getApkFolder() {
		return ContextUtil.getSDPath() + APK_FOLDER;
	}

	/** 升级包文件名 */
	final String getApkName() {
		// The name given by the server wins. Otherwise the text after the last '/' of the URL is
		// used, so "a/b/c.apk" gives "c.apk", and a URL without '/' is used whole.
		if (!TextUtils.isEmpty(version.getApkName())) {
			return version.getApkName();
		}
		String url = version.getApkUrl();
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 下载完成，安装新版本
	 */
	final void updateSuccess() {
		ULog.d(TAG, "update package saved");
		confirmButton.setText("下载完成");
		// mShowing is set back to true first so that dismiss() really closes the dialog.
		setDialogShowing(dialog);
		dialog.dismiss();
		File apk = new File(getApkFolder(), getApkName());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The installer runs in its own task and this activity finishes whether or not it started.
		// A launch error only produces a toast.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			displayToast("安装失败:" + e.getMessage());
		}
		finish();
	}

	/**
	 * 下载失败，显示重试按钮
	 */
	final void updateFailed(String msg) {
		displayToast("升级失败:" + msg);
		// Both buttons are null-checked because this can run from startDownload before a button
		// has been assigned.
		if (confirmButton != null) {
			confirmButton.setText("下载失败");
		}
		if (retryButton != null) {
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 退出升级(取消下载)
	 */
	final void exitUpdate() {
		// The visitor is cancelled and also stopped in the shared data strategy by its tag, then
		// dropped so a second exit does nothing.
		if (downloadVisitor != null) {
			downloadVisitor.cancel();
			U17Comic.getSingleDataStrategy().stopVisitor(downloadVisitor.getTag());
			downloadVisitor = null;
		}
		// The toast appears only for a forced update that was not checked by hand. The activity
		// finishes in every case.
		if (version != null && version.isForceUpdate() && !isManual) {
			// 强制升级被取消，退出应用
			displayToast("请升级到最新版本");
		}
		finish();
	}

	/**
	 * 点按钮后对话框不关闭(下载中)
	 */
	final void setDialogCancelable(AlertDialog dialog) {
		// With mShowing false, the dismiss that follows a button click leaves the dialog on
		// screen.
		setShowingField(dialog, false);
	}

	/**
	 * 恢复对话框可关闭
	 */
	final void setDialogShowing(AlertDialog dialog) {
		setShowingField(dialog, true);
	}

	/**
	 * Any reflection failure is only logged, and the dialog then closes normally on a click.
	 */
	private static void setShowingField(AlertDialog dialog, boolean showing) {
		try {
			Field field = android.app.Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			ULog.e(TAG, "set dialog showing error," + e.getMessage());
		}
	}
}
