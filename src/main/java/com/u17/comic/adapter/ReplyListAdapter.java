/*
 * Feeds a ListView with reply rows, where addData appends pages of replies and setData replaces
 * them. getView reuses row views through a Holder stored in each view's tag, fills in the name,
 * level icon, time and trimmed content, and starts an avatar load through the shared ImageFetcher.
 * A row is labelled as the author's when the reply's user id equals the id given to setUserId.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.entity.CommentEntity;
import com.u17.comic.entity.ReplyEntity;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.phone.comic68471.R;
import com.u17.comic.util.AppUtil;

import java.util.List;

/**
 * ReplyList Adapter
 */
public class ReplyListAdapter extends BaseAdapter {

    private CommentEntity commentEntity;

    private List<ReplyEntity> replies;

    private LayoutInflater inflater;
    private Context context;
    private ImageFetcher imageFetcher;
    private String threadId;
    private String commentId;
    /**
     * Compared with each reply's user id; while it is empty, no row is labelled as the author's.
     */
    private String userId;

    public ReplyListAdapter(Context context, ImageFetcher imageFetcher) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        this.imageFetcher = imageFetcher;
    }

    public void setThread_id(String id) {
        this.threadId = id;
    }
	
	public void setComeent_id(String id) {
        this.commentId = id;
    }

    public void setCommentEntity(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public void addData(List<ReplyEntity> list, int maxPage) {
        // The first call keeps the caller's list object itself, so later calls append into that
        // same list.
        if (this.replies == null)
            this.replies = list;
        else {
            this.replies.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<ReplyEntity> list) {
        // Empties the previously held list, which may be a caller's list adopted by addData, and
        // then adopts the new one.
        if (this.replies != null && this.replies.size() > 0) {
            this.replies.clear();
        }
        this.replies = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify observers, so the ListView is not refreshed until notifyDataSetChanged is
     * called.
     */
    public void clear() {

        if (this.replies != null) {

            this.replies.clear();

        }
    }

    public int getCommentSzie() {
        // 0 when no data has been set, which keeps getCount safe before the first load.
        int size = replies == null ? 0 : replies.size();
        return size;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int getCount() {

        return getCommentSzie();
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position when there is no list.
        return replies != null ? replies.get(position) : position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (replies == null)
            return null;
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated without a parent, and the Holder is attached with setTag so that reused
            // views skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.activity_reply_list_item, null);
            holder.default_portrait = (ImageView) convertView
                    .findViewById(R.id.default_portrait);
            holder.is_writer = (TextView) convertView
                    .findViewById(R.id.is_writer);
            holder.writer_name = (TextView) convertView
                    .findViewById(R.id.writer_name);
            holder.my_level = (ImageView) convertView
                    .findViewById(R.id.my_level);
            holder.time = (TextView) convertView
                    .findViewById(R.id.time);
            holder.comment_content = (TextView) convertView
                    .findViewById(R.id.comment_content);
            holder.reply_count = (TextView) convertView
                    .findViewById(R.id.reply_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ReplyEntity replyEntity = replies.get(position);
        if (replyEntity != null) {
            // The reply's user id is compared with userId to choose the author label.
            if (isWriter(replyEntity.getUser_id())) {
                holder.is_writer.setText("本书作者");
            } else {
                holder.is_writer.setText("");
            }
            holder.writer_name.setText(replyEntity.getNickname());
            AppUtil.setUserState(replyEntity.getGroup_user(), replyEntity.getLevel(), holder.my_level);//等级
            holder.time.setText(replyEntity.getCreate_time_str());
            // The filtered content is trimmed, and null is shown as an empty string.
            holder.comment_content.setText(replyEntity.getContent_filter() != null ? replyEntity.getContent_filter().trim() : "");
        }

        String url = null;
        if (replyEntity instanceof ReplyEntity) {

            url = ((ReplyEntity) replyEntity).getFace();
        } else if (((Object) replyEntity instanceof CommentEntity)) {
            url = ((CommentEntity) (Object) replyEntity).getFace();
        }

        // The avatar load gets a ReplyImageLoadListener bound to this adapter.
        imageFetcher.loadBitmap(url, holder.default_portrait, new ReplyImageLoadListener(this));

        return convertView;
    }

    public boolean isWriter(String comment_id) {
        // Returns true only when userId is non-empty and equal to the given id.
        if (TextUtils.isEmpty(userId))
            return false;

        if (userId.equals(comment_id)) {

            return true;
        } else {
            return false;
        }

    }

    /**
     * Caches one row's child views for reuse across getView calls.
     */
    public class Holder {
        public ImageView default_portrait;
        public TextView is_writer;
        public TextView writer_name;
        public ImageView my_level;
        public TextView time;
        public TextView comment_content;
        public TextView reply_count;
    }
}
