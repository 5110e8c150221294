/*
 * Dispatches messages for the comment activity: a message whose what is 0 makes the activity's
 * adapter show the comment helper popup.
 */
package com.u17.comic.activity;

import android.os.Handler;
import android.os.Message;

/**
 * <p>
 * 收到消息时显示帮助用户发表评论的弹出窗口。
 * </p>
 */
final class CommentHandler extends Handler {

	final CommentActivity activity;

	CommentHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0 :
				activity.adapter.showCommenHelper();
				break;

			// Any other message code is ignored.
			default :
				break;
		}
	}

}
