/*
 * Holds the favorites list for the update view, kept newest first by last update time. addData,
 * addDatas and updateDatas all place items through insertItem, while setDatas takes the given
 * order as is. The two refreshReadData overloads patch fields of items already in the list, in
 * place, and redraw. getView builds or rebinds a FavoriteUpdateView and loads its cover through
 * the ImageFetcher into the favorite cover cache. A shared EditClickForwarder passes row edit
 * clicks to the listener from setOnDeleteListner.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.FavoriteUpdateView;
import com.u17.comic.model.FavoriteItemChapterUpdate;
import com.u17.comic.model.FavoriteItemReadUpdate;
import com.u17.comic.pageview.Editable;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteUpdateAdapter extends BaseAdapter {

	private static final String TAG = FavoriteUpdateAdapter.class.getSimpleName();
	private Context context = null;
	private List<FavoriteListItem> items = new ArrayList<FavoriteListItem>();
	private ImageFetcher imageFetcher = null;
	private int viewModel = 0;
	private EditClickForwarder deleteClickListener = new EditClickForwarder();
	private Editable.EditClickListner editClickListener = null;

	public FavoriteUpdateAdapter(Context context, ImageFetcher imageFetcher) {
		this.context = context;
		this.imageFetcher = imageFetcher;
	}

	public void setStrategy(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	public void setDatas(List<FavoriteListItem> datas) {
		this.items.clear();
		// Copies the given list in its given order, with no sorting by update time.
		this.items.addAll(datas);
		notifyDataSetChanged();
	}

	public List<FavoriteListItem> getDatas() {
		return this.items;
	}

	/**
	 * 设置视图展示模式
	 * 
	 * @param viewModel
	 */
	public void setViewModel(int viewModel) {
		this.viewModel = viewModel;
		// Uses notifyDataSetInvalidated instead of notifyDataSetChanged, so the list treats the
		// whole data set as no longer valid.
		notifyDataSetInvalidated();
	}

	/**
	 * 添加一条数据
	 * 
	 * @param data
	 */
	public void addData(FavoriteListItem data) {
		insertItem(data);
		notifyDataSetChanged();
	}

	/**
	 * 刷新已阅读数据
	 */
	public void refreshReadData(List<FavoriteItemReadUpdate> readUpdateDatas) {
		if(!DataTypeUtils.isEmpty(readUpdateDatas)){
			for (FavoriteListItem item : this.items) {
				for (FavoriteItemReadUpdate updateData : readUpdateDatas) {
					// Every update is checked against every item; if several updates match one
					// comic, the last one's values stay.
					if (updateData.getComicId() == item.getId()) {
						item.setLastReadChapterId(updateData.getLastReadChapterId());
						item.setLastReadChapterName(updateData.getLastReadChapterName());
						item.setChangeState(updateData.getChapterState());
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 刷新漫画的更新章节数据
	 */
	public void refreshReadData(FavoriteItemChapterUpdate goodLuckChapterData) {
		if(goodLuckChapterData!=null){
			for (FavoriteListItem item : this.items) {
				// Only the first item with the comic's id is patched and marked with change state
				// 1. Its position stays the same even though its update time changes, and the list
				// is redrawn even when nothing matched.
				if (item.getId() == goodLuckChapterData.getComicId()) {
					item.setLastUpdateChapterId(goodLuckChapterData.getLastUpdateChapterId());
					item.setLastUpdateChapterName(goodLuckChapterData.getLastUpdateChapterName());
					item.setLastUpdateTime(goodLuckChapterData.getLastUpdateChapterTime());
					item.setChangeState(1);
					break;
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 如果左右的数据已存在，更新数据
	 * 	否则，新增数据
	 * 
	 * @param datas
	 */
	public void updateDatas(List<FavoriteListItem> datas) {
		for (FavoriteListItem data : datas) {
			FavoriteListItem exData = null;
			for (FavoriteListItem item : this.items) {
				// An item with the same id is removed first and the incoming one is inserted by
				// its time, so an updated comic moves to the place its new time gives. Incoming
				// items with no match are simply added.
				if (item.getId().equals(data.getId())) {
					exData = item;
					break;
				}
			}
			if (exData != null) {
				this.items.remove(exData);
			}
			insertItem(data);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 按照时间顺序排入数据列表
	 * @param item
	 */
	private void insertItem(FavoriteListItem item) {
		int itemIndex = this.items.size();
		for (int i = 0; i < this.items.size(); i++) {
			// Inserts before the first item with an older time. E.g. with times 50, 30, 10 and a
			// new 40: 40 > 50 fails, then 40 > 30 holds at index 1, giving 50, 40, 30, 10. An
			// equal time goes after the existing equals, and an empty list gets index 0.
			if (item.getLastUpdateTime() > this.items.get(i).getLastUpdateTime()) {
				itemIndex = i;
				break;
			}
		}
		this.items.add(itemIndex, item);
	}
	
	/**
	 * 将数据追击到列表中
	 * @param newDatas
	 */
	public void addDatas(List<FavoriteListItem> newDatas) {
		for (FavoriteListItem item : newDatas) {
			insertItem(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * 移除一条数据
	 * 
	 * @param data
	 */
	public void removeData(FavoriteListItem data) {
		// Null data or an empty list is a no-op with no redraw.
		if(items!=null && items.size()!=0 ){
		    if(data!=null){
                this.items.remove(data);
                notifyDataSetChanged();
		    }
		}
	}
	
	public void clearData() {
		// Clears without notifying.
		if (items != null && items.size() > 0) {
			items.clear();
		}
	}

	public void setOnDeleteListner(Editable.EditClickListner editClickListener) {
		this.editClickListener = editClickListener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		Integer id = items.get(position).getId();
		// A missing id gives row id 0.
		return id == null ? 0l : (long)id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteListItem item = this.items.get(position);
		if (item != null) {
			FavoriteUpdateView view = null;
			if (convertView == null) {
				view = new FavoriteUpdateView(context, item);
				view.setViewModel(viewModel);
				view.setDelteClickListener(deleteClickListener);
			} else {
				view = (FavoriteUpdateView) convertView;
				view.setFavoriteListItem(item);
				view.setViewModel(viewModel);
				view.initDisplay();
				view.setListItem(item);
			}
			// The cache location is set before every load, so a fetcher from setStrategy also uses
			// the favorite cover cache.
			imageFetcher.setLocalCacheFile(U17Comic.getFavoriteCoverCache());
			imageFetcher.loadBitmap(item.getCover(), view.coverIv, new FavoriteUpdateImageListener(this));
			return view;
		}
		return convertView;
	}

	private final class EditClickForwarder implements Editable.EditClickListner {
		@Override
		public final void onEditBtnClick(View v, Object item) {
			if (editClickListener != null) {
				editClickListener.onEditBtnClick(v, item);
			}
		}
	}

}
