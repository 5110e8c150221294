/*
 * Click listener for a history entry. A logged-in user is sent to ComicReadActivity at the entry's
 * comic, chapter and image position; anyone else sees a login prompt instead.
 */
package com.u17.comic.listview;

import android.content.Intent;
import android.view.View;

import com.u17.comic.activity.ComicReadActivity;
import com.u17.comic.util.AppUtil;

final class FavoriteHistoryListViewClickListener implements View.OnClickListener{
	final FavoriteHistoryListView view;
	FavoriteHistoryListViewClickListener(FavoriteHistoryListView view){
		this.view = view;
	}
	@Override
	public void onClick(View v) {
		if(AppUtil.isUser()){
			Intent intent = new Intent();
			intent.setClass(this.view.getContext(), ComicReadActivity.class);
			// The item's own id is sent as the comic id.
			intent.putExtra("comicId", this.view.item.getId());
			intent.putExtra("chapterId", this.view.item.getChapterId());
			intent.putExtra("imageIndex", this.view.item.getImagePosition());
			this.view.getContext().startActivity(intent);
		}else{
			AppUtil.loginRemind(this.view.activity, "登陆", "请先登录,再进行操作", null);
		}
	}
}
