/*
 * Backs a single-choice list of read modes: each row shows a title, an explanation and a radio
 * button whose state comes from the shared checked array. The arrays are held by reference, so a
 * caller that changes checked and then calls notifyDataSetChanged gets the new selection drawn.
 */
package com.u17.comic.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.u17.comic.phone.comic68471.R;

final class ReadModeAdapter extends BaseAdapter {
	
	private final Context context;
	private final String[] titles;
	private final String[] explains;
	private final Boolean[] checked;
	
	ReadModeAdapter(Context context, String[] titles, String[] explains, Boolean[] checked) {
		this.context = context;
		this.titles = titles;
		this.explains = explains;
		this.checked = checked;
	}
	
	public final int getCount() {
		// The row count comes from titles alone, so explains and checked must be at least as long.
		return titles.length;
	}

	public final Object getItem(int item) {
		return titles[item];
	}

	public final long getItemId(int id) {
	    // Every row reports id 0, so ids cannot tell rows apart and callers must use the position.
	    return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused as given; every field is set below, so no stale title or check
		// state survives reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dialog_change_read_mode, null);
		}

		((TextView)convertView.findViewById(R.id.tv_menu_item_title)).setText(titles[position]);
		((TextView)convertView.findViewById(R.id.tv_menu_item_explain)).setText(explains[position]);

		// Entries are Boolean objects, so a null entry throws when unboxed, and every index must
		// hold true or false.
		if (checked[position]) {
			((RadioButton)convertView.findViewById(R.id.rb_menu_item)).setChecked(true);
		} else {
			((RadioButton)convertView.findViewById(R.id.rb_menu_item)).setChecked(false);
		}
		
		return convertView;
	}

}
