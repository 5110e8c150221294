/*
 * Top bar clicks on the About screen: the left button closes it, the right one shows a progress
 * dialog and starts a version request whose answer goes to AboutVersionCheckListener.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.JsonVisitor;

final class AboutTopBarListener implements TopBar.TopBarClickListener {

	final AboutActivity activity;

	AboutTopBarListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v, boolean leftBt) {
		if (leftBt) {
			activity.finish();
		} else {
			// 检查更新
			activity.showProgressDialog("更新检查", "正在检查更新...");
			JsonVisitor visitor = new JsonVisitor(activity);
			visitor.setUrl(NetAccessURL.getVersionURL(activity));
			visitor.setVisitorListener(new AboutVersionCheckListener(this));
			U17Comic.getSingleDataStrategy().startVisitor(visitor);
		}
	}
}
