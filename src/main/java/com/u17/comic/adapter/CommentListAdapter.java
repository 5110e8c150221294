/*
 * Binds a paged list of comments, each with up to two reply previews, from a CommentTotalEntity
 * into rows of activity_comment_list_item. setData swaps in a new entity after clearing the old
 * one, and addData appends the comments of later pages. getView fills each recycled row through a
 * Holder and wires click listeners that carry that row's comment. The first row inflated lends its
 * reply button and reply text views to showCommenHelper, which lays a help overlay over the
 * hosting CommentActivity. isWriter reads the author id from the CommentNetNode given through
 * setCommentNetNode, so that node must be set before rows bind for the author tag to appear.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.activity.CommentActivity;
import com.u17.comic.entity.CommentEntity;
import com.u17.comic.entity.CommentTotalEntity;
import com.u17.comic.entity.ReplyEntity;
import com.u17.comic.help.CommonHelper;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.imageloader.RecyclingImageView;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.MySharedPreferences;

import java.util.List;

public class CommentListAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	Context context;
	private ImageFetcher imageFetcher;

	public CommentListAdapter(Context context, ImageFetcher imageFetcher)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageFetcher = imageFetcher;
	}

	private CommentTotalEntity commentTotal = null;

	public void setData(CommentTotalEntity commentTotal)
	{
		if (this.commentTotal != null)
		{
			this.commentTotal.clear();
		}
		this.commentTotal = commentTotal;
		notifyDataSetChanged();
	}

	public void addData(CommentTotalEntity commentTotal, int curPageNo)
	{
		// The first page is adopted as is, without notifyDataSetChanged; later pages have their
		// comment lists appended to the held entity and refresh the list. curPageNo is not stored.
		if (this.commentTotal == null)
		{
			this.commentTotal = commentTotal;
		} else
		{
			this.commentTotal.getCommentEntityList().addAll(
					commentTotal.getCommentEntityList());
			notifyDataSetChanged();
		}

	}

	public void clear()
	{
		if (this.commentTotal != null)
		{
			this.commentTotal.clear();
		}
	}

	private boolean firstBind = true;

	CommentActivity.CommentNetNode commentNetNode;

	public void setCommentNetNode(CommentActivity.CommentNetNode commentNetNode)
	{
		this.commentNetNode = commentNetNode;
	}

	public List<CommentEntity> getCommentEntityList()
	{
		// Both accessors return null while no data is set; getReplyEntityList throws
		// IndexOutOfBoundsException for a position outside the comment list.
		return commentTotal == null ? null : commentTotal
				.getCommentEntityList();
	}

	public List<ReplyEntity> getReplyEntityList(int position)
	{
		return commentTotal == null ? null : commentTotal
				.getCommentEntityList().get(position).getReplyEntityList();
	}

	public int getCommentSzie()
	{
		return commentTotal == null ? 0 : commentTotal.getCommentEntityList()
				.size();
	}

	public int getCount()
	{
		return getCommentSzie();
	}

	public Object getItem(int position)
	{
		// With no data the position itself comes back as a boxed Integer, so callers check the
		// type before casting to CommentEntity.
		return commentTotal != null ? commentTotal.getCommentEntityList().get(
				position) : (Integer)position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Caches one row's child views as its tag, including both reply preview slots and the
	 * separator line between them.
	 */
	public class Holder
	{
		public RecyclingImageView default_portrait;
		public TextView is_writer;
		public TextView writer_name;
		public ImageView my_level;
		public TextView time;
		public Button reply_button;
		public TextView comment_content;
		public TextView reply_count;

		public LinearLayout reply_layout;
		public RelativeLayout reply1_layout;
		public TextView reply_name1;
		public TextView reply_time1;
		public TextView reply_content1;
		public ImageView reply_name_level1;
		public ImageView reply_line;
		public RelativeLayout reply2_layout;
		public TextView reply_name2;
		public TextView reply_time2;
		public TextView reply_content2;
		public ImageView reply_name_level2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Without data getCount is 0, so the list asks for no rows; this null return only covers
		// direct calls.
		if (commentTotal == null)
		{
			return null;
		}
		Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_comment_list_item,
					null);
			holder.default_portrait = (RecyclingImageView) convertView
					.findViewById(R.id.default_portrait);
			holder.is_writer = (TextView) convertView
					.findViewById(R.id.is_writer);
			holder.writer_name = (TextView) convertView
					.findViewById(R.id.writer_name);
			holder.my_level = (ImageView) convertView
					.findViewById(R.id.my_level);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.reply_button = (Button) convertView
					.findViewById(R.id.reply_button);
			holder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.reply_count = (TextView) convertView
					.findViewById(R.id.reply_count);
			holder.reply_layout = (LinearLayout) convertView
					.findViewById(R.id.reply_layout);
			holder.reply1_layout = (RelativeLayout) convertView
					.findViewById(R.id.reply1_layout);
			holder.reply_name1 = (TextView) convertView
					.findViewById(R.id.reply_name1);
			holder.reply_time1 = (TextView) convertView
					.findViewById(R.id.reply_time1);
			holder.reply_content1 = (TextView) convertView
					.findViewById(R.id.reply_content1);
			holder.reply_name_level1 = (ImageView) convertView
					.findViewById(R.id.reply_name_level1);
			holder.reply_line = (ImageView) convertView
					.findViewById(R.id.reply_line);
			holder.reply2_layout = (RelativeLayout) convertView
					.findViewById(R.id.reply2_layout);
			holder.reply_name2 = (TextView) convertView
					.findViewById(R.id.reply_name2);
			holder.reply_time2 = (TextView) convertView
					.findViewById(R.id.reply_time2);
			holder.reply_content2 = (TextView) convertView
					.findViewById(R.id.reply_content2);
			holder.reply_name_level2 = (ImageView) convertView
					.findViewById(R.id.reply_name_level2);
			convertView.setTag(holder);
			// Only the first inflated row is kept for the help overlay; rows inflated later do not
			// replace these references.
			if (firstBind)
			{
				firstBind = false;
				replyButtonView = convertView.findViewById(R.id.reply_button);
				replyTextView = convertView.findViewById(R.id.reply_tv);
			}
		} else
		{
			holder = (Holder) convertView.getTag();
		}

		CommentEntity bookComment = commentTotal.getCommentEntityList().get(
				position);
		if (bookComment != null)
		{
			// The tag text is reset to empty for other users because rows are recycled.
			if (isWriter(bookComment.getUser_id()))
			{
				holder.is_writer.setText("本书作者");
			} else
			{
				holder.is_writer.setText("");
			}
			holder.writer_name.setText(bookComment.getNickname());
			AppUtil.setUserState(bookComment.getGroup_user(),
					bookComment.getLevel(), holder.my_level);
			holder.time.setText(bookComment.getCreate_time_str());
			holder.comment_content
					.setText(bookComment.getContent_filter() != null ? bookComment
							.getContent_filter().trim() : "");
			holder.reply_count
					.setText("(" + bookComment.getItem_total_reply() + ")");

			// A new listener per bind ties the reply button to this row's current comment, since a
			// listener left on a recycled row would still hold the previous comment.
			holder.reply_button.setOnClickListener(new CommentReplyClickListener(this,bookComment));
		}
		List<ReplyEntity> replyEntityList = bookComment.getReplyEntityList();
		// Only the first two replies are previewed; the bracketed count above comes from
		// item_total_reply, not from this list.
		bindReplyLayout(holder, replyEntityList, bookComment);

		String portraitUrl = null;
		if (bookComment instanceof ReplyEntity)
		{
			portraitUrl = ((ReplyEntity)bookComment).getFace();
		} else if (bookComment instanceof CommentEntity)
		{
			portraitUrl = ((CommentEntity)bookComment).getFace();
		}
		imageFetcher.loadBitmap(portraitUrl, holder.default_portrait,
				new CommentImageListener(this));

		return convertView;
	}

	private void bindReplyLayout(Holder holder,
			List<ReplyEntity> replyEntityList, final CommentEntity bookComment)
	{
		// Zero replies hide the whole block; one shows the first slot and hides the separator and
		// second slot; two or more fill both slots from indexes 0 and 1, so with 5 replies the
		// other 3 appear only in the count. Every branch sets visibility because rows are
		// recycled.
		int replyCount = replyEntityList.size();
		if (replyCount <= 0)
		{
			holder.reply_layout.setVisibility(View.GONE);
		} else if (replyCount == 1)
		{
			holder.reply_layout.setVisibility(View.VISIBLE);
			holder.reply_line.setVisibility(View.GONE);
			holder.reply2_layout.setVisibility(View.GONE);
			holder.reply_layout.setBackgroundResource(R.drawable.reply_bg);

			ReplyEntity replyEntity = replyEntityList.get(0);

			holder.reply_name1.setText(replyEntity.getNickname());
			holder.reply_content1
					.setText(replyEntity.getContent_filter() != null ? replyEntity
							.getContent_filter().trim() : "");
			holder.reply_time1.setText(replyEntity.getCreate_time_str());
			AppUtil.setUserState(replyEntity.getGroup_user(),
					replyEntity.getLevel(), holder.reply_name_level1);

		} else
		{ 
			holder.reply_layout.setVisibility(View.VISIBLE);
			holder.reply_line.setVisibility(View.VISIBLE);
			holder.reply2_layout.setVisibility(View.VISIBLE);
			holder.reply_layout.setBackgroundResource(R.drawable.reply_bg);
			holder.reply_line.setBackgroundResource(R.color.light_space_bg);

			for (int j = 0; j < 2; j++)
			{
				ReplyEntity replyEntity = replyEntityList.get(j);

				if (j == 0)
				{
					holder.reply_name1.setText(replyEntity.getNickname());
					holder.reply_content1
							.setText(replyEntity.getContent_filter() != null ? replyEntity
									.getContent_filter().trim() : "");
					holder.reply_time1.setText(replyEntity.getCreate_time_str());
					AppUtil.setUserState(replyEntity.getGroup_user(),
							replyEntity.getLevel(), holder.reply_name_level1);

				} else
				{
					holder.reply_name2.setText(replyEntity.getNickname());
					holder.reply_content2
							.setText(replyEntity.getContent_filter() != null ? replyEntity
									.getContent_filter().trim() : "");
					holder.reply_time2.setText(replyEntity.getCreate_time_str());
					AppUtil.setUserState(replyEntity.getGroup_user(),
							replyEntity.getLevel(), holder.reply_name_level2);
				}

			}

		}

		// The listener is bound to this comment and set even when the block is hidden.
		holder.reply_layout.setOnClickListener(new CommentReplyListClickListener(this,bookComment));
	}

	public boolean isWriter(String user_id)
	{
		// Returns false while no CommentNetNode or author id is set, so no comment gets the author
		// tag then.
		if (commentNetNode != null && commentNetNode.user_id != null)
		{
			return commentNetNode.user_id.equals(user_id);
		}
		return false;
	}

	// The replyButton
	private View replyButtonView;
	// The replyTextView
	private View replyTextView;
	
	public void showCommenHelper()
	{
		// Requiring rows keeps the overlay off an empty list; its anchors come from the first
		// inflated row.
		if (getCount() > 0)
		{
			MySharedPreferences mySharedPreferences = new MySharedPreferences(
					context, "help");
			// The overlay's shown state is read from the key comic_comment_help in the preferences
			// named help.
			String showState = mySharedPreferences
					.getValue("comic_comment_help");
			if (TextUtils.isEmpty(showState)
					|| showState.equals("false")
					&& (context instanceof CommentActivity))
			{
				CommentActivity commentActivity = (CommentActivity) context;
				View commentBtnView = commentActivity.getCommentBtn();
				ViewGroup rootView = commentActivity.getRootView();
				CommonHelper commentHelper = new CommonHelper(context);
				// The overlay is anchored on the first row's reply button and reply text plus the
				// activity's comment button, then stretched over the whole root view.
				commentHelper.initView(replyButtonView,
						replyTextView, commentBtnView);

				rootView.addView(commentHelper,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				
				// Clicking the overlay goes to a listener holding the root view, the overlay and
				// the preferences object.
				commentHelper.setOnClickListener(new CommentHelpDismissListener(this,rootView,commentHelper,mySharedPreferences));
			}

		}
	}

}
