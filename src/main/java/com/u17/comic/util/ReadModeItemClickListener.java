/*
 * Handles a click in the read-mode list. It marks the clicked row as the only checked entry in the
 * shared flag array and redraws the adapter. When the chosen mode differs from the one stored in
 * Config, it also closes the dialog, saves the new mode and reports R.id.read_mode_btn to the menu
 * listener.
 */
package com.u17.comic.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.u17.comic.Config;
import com.u17.comic.pageview.ComicReadUIPageView;
import com.u17.comic.phone.comic68471.R;

final class ReadModeItemClickListener implements AdapterView.OnItemClickListener {

	private final Boolean[] checkedFlags;
	private final BaseAdapter adapter;
	private final Context context;
	private final AlertDialog dialog;
	private final ComicReadUIPageView.OnMenuClickListenner listener;
	
	ReadModeItemClickListener(Boolean[] checkedFlags, BaseAdapter adapter, Context context, AlertDialog dialog, ComicReadUIPageView.OnMenuClickListenner listener) {
		this.checkedFlags = checkedFlags;
		this.adapter = adapter;
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assumes three rows and a flag array of at least three; any position other than 0 or 1 is
		// treated as the third row.
		if (position == 0) {
			checkedFlags[0] = true;
			checkedFlags[1] = false;
			checkedFlags[2] = false;
		} else if (position == 1) {
			checkedFlags[0] = false;
			checkedFlags[1] = true;
			checkedFlags[2] = false;
		} else {
			checkedFlags[0] = false;
			checkedFlags[1] = false;
			checkedFlags[2] = true;
		}
		// Redrawing here updates the radio buttons even when the mode is unchanged and the dialog
		// stays open.
		adapter.notifyDataSetChanged();
		
		// Rows map to stored modes out of order: row 1 saves 0, row 0 saves 1 and row 2 saves 2.
		// For example, with stored mode 2 and row 0 clicked, the second branch saves 1. Clicking
		// the row of the current mode matches no branch, so nothing is saved and the dialog stays
		// open.
		if (Config.getInstance().getReadMode(context) != 0 && position == 1) {
			dialog.dismiss();
			Config.getInstance().setReadMode(0);
			listener.onMenuClick(R.id.read_mode_btn);
		} else if (Config.getInstance().getReadMode(context) != 1  && position == 0) {
			dialog.dismiss();
			Config.getInstance().setReadMode(1);
			listener.onMenuClick(R.id.read_mode_btn);
		} else if (Config.getInstance().getReadMode(context) != 2 && position == 2) {
			dialog.dismiss();
			Config.getInstance().setReadMode(2);
			listener.onMenuClick(R.id.read_mode_btn);
		}
	}

}
