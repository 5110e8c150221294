/*
 * Shows history items as FavoriteHistoryListView rows and loads each row's cover through an
 * ImageFetcher into the history cover cache. The adapter keeps its own list, which setDatas
 * refills and removeData shrinks. The view mode set by setViewModel is passed to every row on each
 * bind. One EditClickForwarder is shared by all rows and passes clicks on to whatever listener
 * setOnDeleteListner last stored, so the listener can be set or swapped after rows exist.
 */
package com.u17.comic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.FavoriteHistoryListView;
import com.u17.comic.pageview.Editable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHistoryListAdapter extends BaseAdapter {

	private static final String TAG = FavoriteHistoryListAdapter.class.getSimpleName();
	private Activity activity = null;
	private List<FavoriteHistoryItem> items = new ArrayList<FavoriteHistoryItem>();
	private ImageFetcher imageFetcher = null;
	private int viewModel = 0;
	private EditClickForwarder deleteClickListener = new EditClickForwarder();
	private Editable.EditClickListner editClickListener = null;

	public FavoriteHistoryListAdapter(Activity activity, ImageFetcher imageFetcher) {
		this.activity = activity;
		this.imageFetcher = imageFetcher;
	}

	public void setStrategy(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Copies into the adapter's own list; a null argument leaves it empty.
	 */
	public void setDatas(List<FavoriteHistoryItem> datas) {
		items.clear();
		if (datas != null) {
			items.addAll(datas);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live internal list rather than a copy.
	 */
	public List<FavoriteHistoryItem> getDatas() {
		return items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		Integer id = items.get(position).getId();
		// A missing id gives row id 0.
		if (id == null) {
			id = 0;
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteHistoryItem item = this.items.get(position);
		if (item != null) {
			FavoriteHistoryListView view = null;
			if (convertView == null) {
				view = new FavoriteHistoryListView(activity, item, viewModel);
				view.setDelteClickListener(deleteClickListener);
			} else {
				view = (FavoriteHistoryListView) convertView;
				view.setListItem(item, viewModel);
			}
			// The cache location is set on every bind, just before loading, so a fetcher given
			// through setStrategy also uses the history cover cache.
			imageFetcher.setLocalCacheFile(U17Comic.getHistoryCoverCache());
			imageFetcher.loadBitmap(item.getCover(), view.favHistoryCover, new FavoriteHistoryImageListener(this));
			return view;
		}
		return convertView;
	}

	public void setViewModel(int viewModel) {
		this.viewModel = viewModel;
		notifyDataSetChanged();
	}

	public void setOnDeleteListner(Editable.EditClickListner editClickListener) {
		this.editClickListener = editClickListener;
	}
	
	/**
	 * 移除一条数据
	 * 
	 * @param data
	 */
	public void removeData(FavoriteHistoryItem data) {
		this.items.remove(data);
		notifyDataSetChanged();
	}
	
	private final class EditClickForwarder implements Editable.EditClickListner {
		@Override
		public final void onEditBtnClick(View v, Object item) {
			// Clicks arriving before a listener is set are dropped.
			if (editClickListener != null) {
				editClickListener.onEditBtnClick(v, item);
			}
		}
	}

}
