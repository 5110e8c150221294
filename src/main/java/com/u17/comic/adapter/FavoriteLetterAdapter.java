/*
 * Keeps favorite items in a list ordered by the first character of each item's first-letter
 * string, and supplies them to a list view with a section index. Every change rebuilds the
 * sections array from the current order and notifies observers. getView adds a flag to the view
 * model of the first row in each letter group. Delete clicks from all row views go through one
 * shared forwarder to the listener most recently set.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.listview.FavoriteLetterView;
import com.u17.comic.pageview.Editable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLetterAdapter extends BaseAdapter implements SectionIndexer {

	private static final String TAG = FavoriteLetterAdapter.class.getSimpleName();
	private Context context = null;
	private List<FavoriteListItem> items = new ArrayList<FavoriteListItem>();
	/**
	 * Holds one entry per item, so section and position indexes are the same; it stays null until
	 * data is first added or removed.
	 */
	private String[] sections = null;
	private int viewModel = 1;
	/**
	 * Created once and attached to every new row view, so listeners set later still receive clicks
	 * from rows built earlier.
	 */
	private EditClickForwarder deleteClickListener = new EditClickForwarder();
	private Editable.EditClickListner editClickListener = null;

	public FavoriteLetterAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<FavoriteListItem> datas) {
		this.items.clear();
		addDatas(datas);
	}

	public void addData(FavoriteListItem data) {
		insertItem(data);
		updateSections();
		notifyDataSetChanged();
	}

	public void addDatas(List<FavoriteListItem> datas) {
		for (FavoriteListItem item : datas) {
			insertItem(item);
		}
		updateSections();
		notifyDataSetChanged();
	}

	/**
	 * 如果左右的数据已存在，更新数据
	 * 	否则，新增数据
	 * 
	 * @param datas
	 */
	public void updateDatas(List<FavoriteListItem> datas) {
		// Items with a matching id are removed and inserted again, so a changed first letter moves
		// the item to its new group.
		for (FavoriteListItem data : datas) {
			FavoriteListItem exData = null;
			for (FavoriteListItem item : this.items) {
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
		updateSections();
		notifyDataSetChanged();
	}
	
	public void setViewModel(int viewModel) {
		this.viewModel = viewModel;
		// Rows pick up the new mode only when they are redrawn.
		notifyDataSetChanged();
	}

	private void updateSections() {
		sections = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			sections[i] = items.get(i).getFistLetter();
		}
	}

	private void insertItem(FavoriteListItem item) {
		int index = this.items.size();
		// A null first letter sorts as '&'.
		char itemFirstLetter = item.getFistLetter() != null ? item.getFistLetter().charAt(0) : '&';
		for (int i = 0; i < this.items.size(); i++) {
			char thisItemFirstLetter = this.items.get(i).getFistLetter() != null ? this.items.get(i).getFistLetter().charAt(0) : '&';
			// Strict less-than keeps insertion stable: with A, A, C present, a new B goes to index
			// 2, and a new A goes after both existing A items.
			if (itemFirstLetter < thisItemFirstLetter) {
				index = i;
				break;
			}
		}
		this.items.add(index, item);
	}
	
	/**
	 * 移除一条数据
	 * 
	 * @param data
	 */
	public void removeData(FavoriteListItem data) {
		// Removal matches by equals, and nothing happens when the list is empty or data is null.
		if(items!=null && items.size()!=0){
		    if(data!=null){
                items.remove(data);
                updateSections();
                notifyDataSetChanged();
		    }
		}
	}

	public void setOnDeleteListner(Editable.EditClickListner editClickListener) {
		this.editClickListener = editClickListener;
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
		return this.items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteListItem item = this.items.get(position);
		if (item != null) {
			FavoriteLetterView view = null;
			// Only a freshly created view needs the forwarder; a recycled view already has it.
			if (convertView == null) {
				view = new FavoriteLetterView(context, item);
				view.setDelteClickListener(deleteClickListener);
			} else {
				view = (FavoriteLetterView) convertView;
				view.setListItem(item);
			}
			// 每组首项附加显示首字母的标志位
			int fincalModel = viewModel;
			// The 0x10 flag marks a group header: with viewModel 1 the first row gets 0x11, as
			// does each row whose letter differs from the row above.
			if (position == 0) {
				fincalModel |= 0x10;
			} else if ((position > 0) && (!TextUtils.equals(items.get(position - 1).getFistLetter(), item.getFistLetter()))) {
				fincalModel |= 0x10;
			}
			view.setViewModel(fincalModel);
			return view;
		}
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// Because sections hold one entry per item, section and position map one to one.
		return section;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return this.sections;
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
