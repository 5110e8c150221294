/*
 * Shows favorite label items as FavoriteLabelListView rows, in reverse of the stored order while
 * sortState is true. getItem, getItemId and getView each compute the same reversed index
 * themselves, so all three stay in step. One EditClickForwarder shared by all rows hands clicks to
 * the listener stored by setOnDeleteListner. setSortState and setDatas do not notify, so the list
 * shows their change only after a later notification.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.comic.listview.FavoriteLabelListView;
import com.u17.comic.pageview.Editable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLabelPageAdapter extends BaseAdapter{

	private static final String TAG = FavoriteLabelPageAdapter.class.getSimpleName();
	private Context context = null;
	private List<FavoriteLabelItem> items;
	private int viewModel = 0;
	private EditClickForwarder deleteClickListener = new EditClickForwarder();
	private Editable.EditClickListner editClickListener;
	private boolean sortState = true;//true时列表倒序显示
	
	public FavoriteLabelPageAdapter(Context context){
		this.context = context;
		items = new ArrayList<FavoriteLabelItem>();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		int reallyPosition = position;
		if(sortState){
		    // With 3 items, position 0 reads index 2 and position 2 reads index 0.
		    reallyPosition = this.getCount() - 1 - position;
		}
		return this.items.get(reallyPosition);
	}

	@Override
	public long getItemId(int position) {
		int reallyPosition = position;
		
		if(sortState){
		    reallyPosition = this.getCount() - 1 - position;
		}
		return this.items.get(reallyPosition).getComicId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int reallyPosition = position;
		
		if(sortState){
		    reallyPosition = this.getCount() - 1 - position;
		}
		FavoriteLabelItem item = this.items.get(reallyPosition);
		if (item != null) {
			FavoriteLabelListView view = null;
			if (convertView == null) {
				view = new FavoriteLabelListView(context, item);
				// Both new and recycled rows get the current view mode on every bind, so
				// setViewModel reaches all visible rows.
				view.setViewModel(viewModel);
				view.setDelteClickListener(deleteClickListener);
			} else {
				view = (FavoriteLabelListView) convertView;
				view.setViewModel(viewModel);
				view.setItem(item);
			}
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
	public void removeData(FavoriteLabelItem data) {
		// Removal matches by the item's equals.
		this.items.remove(data);
		notifyDataSetChanged();
	}
	
	private final class EditClickForwarder implements Editable.EditClickListner {
		@Override
		public final void onEditBtnClick(View v, Object item) {
			// Clicks before a listener is stored are dropped.
			if (editClickListener != null) {
				editClickListener.onEditBtnClick(v, item);
			}
		}
	}

    public boolean isSortState() {
        return sortState;
    }

    public void setSortState(boolean sortState) {
        // Only flips the flag; rows reorder on the next redraw.
        this.sortState = sortState;
    }

    public void setDatas(List<FavoriteLabelItem> datas) {
        // Copies into the adapter's own list; null leaves it empty.
        items.clear();
        if(datas!=null){
            items.addAll(datas);
        }
    }
}
