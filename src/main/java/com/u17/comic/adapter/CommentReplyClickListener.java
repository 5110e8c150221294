/*
 * Handles taps on a comment's reply control. If the adapter's comment node is set, a logged-in
 * user opens the reply screen with the node's thread id, this comment's id and state "reply".
 * Anyone else is sent to the login screen. A tap while the node is null does nothing.
 */
package com.u17.comic.adapter;

import android.content.Intent;
import android.view.View;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.ReplyActivity;
import com.u17.comic.activity.U17LoginActivity;
import com.u17.comic.entity.CommentEntity;

final class CommentReplyClickListener implements View.OnClickListener {
	final CommentListAdapter adapter;
	final CommentEntity entity;

	
	CommentReplyClickListener(CommentListAdapter adapter, CommentEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public final void onClick(View view) {
		if (this.adapter.commentNetNode != null) {
			// Login is judged only by whether a current user object exists.
			final boolean isLogin = U17Comic.getCurrentUser() != null;
			
			if (isLogin) {
				Intent intent = new Intent(this.adapter.context, ReplyActivity.class);
				intent.putExtra("thread_id", this.adapter.commentNetNode.thread_id);
				intent.putExtra("comment_id", entity.getComment_id());
				intent.putExtra("state", "reply");
				this.adapter.context.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this.adapter.context, U17LoginActivity.class);
				this.adapter.context.startActivity(intent);
			}
		}
	}
}
