/*
 * Opens ReplyListActivity for one comment when it is clicked. The thread and user ids come from
 * the adapter's commentNetNode. The comment's id, author details, reply count, time and filtered
 * content come from the entity and are passed as intent extras.
 */
package com.u17.comic.adapter;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.ReplyListActivity;
import com.u17.comic.entity.CommentEntity;

final class CommentReplyListClickListener implements View.OnClickListener {
	final CommentListAdapter adapter;
	final CommentEntity entity;

	
	CommentReplyListClickListener(CommentListAdapter adapter, CommentEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public final void onClick(View view) {
		// Without a commentNetNode on the adapter, the click does nothing, because the thread id
		// extra is read from that node.
		if (this.adapter.commentNetNode != null) {
			Intent intent = new Intent(this.adapter.context, ReplyListActivity.class);

			intent.putExtra("thread_id", this.adapter.commentNetNode.thread_id);
			intent.putExtra("user_id", this.adapter.commentNetNode.user_id);
			intent.putExtra("commend_id", entity.getComment_id());
			intent.putExtra("user_group", entity.getGroup_user());
			intent.putExtra("total_reply", entity.getItem_total_reply());
			intent.putExtra("face", entity.getFace());
			intent.putExtra("writer_name", entity.getNickname());
			// The writer flag is worked out by the adapter from the comment author's user id, not
			// read from the entity.
			intent.putExtra("iswriter", this.adapter.isWriter(entity.getUser_id()));
			intent.putExtra("level", entity.getLevel());
			intent.putExtra("time", entity.getCreate_time_str());
			intent.putExtra("comment_content", entity.getContent_filter());
			this.adapter.context.startActivity(intent);
		}
	}
}
