/*
 * Receives the reply to one history page request started by HistoryRecordsFragment.loadRecords and
 * applies it to that fragment's state, adapter, list and progress bar. On the first load, errors
 * and empty results show the full error view. On later pages they hide the progress bar and show a
 * toast instead. A reply code of "1" fills the list, while "-1" and "-2" report no data or the
 * server's message.
 */
package com.u17.comic.fragment.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.HistoryRecords;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class HistoryLoadVisitorListener implements Visitor.VisitorListener { 

	final HistoryRecordsFragment fragment;

	HistoryLoadVisitorListener( final HistoryRecordsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onProgress(Object obj, long count, long total) {
	}

	@Override
	public void onError(Object obj,int code, String error) {
		// The loading flag is cleared first, on both the error and the completion path.
		fragment.state.setIsLoading(false);
		if(fragment.state.getIsFirst()){
			fragment.setupErrorState(error);
		}else{
			fragment.progressBar.setVisibility(View.GONE);
			Toast.makeText(fragment.activity, error, 2000).show();
		}
		// The load-more footer is stopped for first loads as well as later pages.
		fragment.listView.onMoreStop();
	}

	@Override
	public void onCompelete(Object obj, Object response) {
		fragment.state.setIsLoading(false);
		// A null response only resets the loading flag and leaves every view as it was.
		if (response == null) {
			return;
		}
		HistoryRecords records = null;
		try {
			records = JsonUtils.parseRecords(fragment.tag,
					fragment.index, (JSONArray) response);
		} catch (Exception e) {
			if(fragment.state.getIsFirst()){
				fragment.setupErrorState("");
			}else{
				fragment.progressBar.setVisibility(View.GONE);
				Toast.makeText(fragment.activity, "", 2000).show();
			}
			e.printStackTrace();
			// Only a load-more request has a footer waiting for completion.
			if (fragment.state.getIsLoadMore()) {
				fragment.listView.onMoreLoadComp();
			}
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.VISIBLE);
		String code = records.getCode();
		if (!TextUtils.isEmpty(code) && code.equals("1")) {
			if (records.getRecords() != null
					&& records.getRecords().size() != 0) {
				// The page is staged in state and handed to the adapter, either appended or as a
				// full replacement. Then state.clear() empties and drops the staged list.
				fragment.state.setDatas(records.getRecords());
				if (fragment.state.getIsLoadMore()) {
					fragment.adapter.addMoreItems(fragment.state.getDatas());
					fragment.listView.onMoreLoadComp();
				} else {
					fragment.adapter.refreshItems(fragment.state.getDatas());
				}
				fragment.state.clear();
			} else {
				// An empty page after the first load marks the end: isOver is set and the footer
				// shows the no-more text, with a fixed fallback when the fragment is detached.
				if (!fragment.state.getIsFirst()) {
					fragment.state.setIsOver(true);
					fragment.progressBar.setPgBarGone();
					String strMess = fragment.isAdded() ? fragment.getString(R.string.records_fragment_notmore)
							: "别往下滑了，木有记录勒~";
					fragment.listView.onMoreStop(strMess);
				} else {
					fragment.setupErrorState("");
				}
			}
			// isFirst is reset only after a code "1" reply.
			if (fragment.state.getIsFirst()) {
				fragment.state.setIsFirst(false);
			}
		}
		if (!TextUtils.isEmpty(code) && code.equals("-1")) {
			if(fragment.state.getIsFirst()){
				fragment.setupErrorState("当前无数据");
			}else{
				fragment.progressBar.setVisibility(View.GONE);
				Toast.makeText(fragment.activity, "当前无数据", 2000)
						.show();
			}
		}
		if (!TextUtils.isEmpty(code) && code.equals("-2")) {
			String message = records == null ? fragment.getString(R.string.server_error)
					: records.getMessage();
			if(fragment.state.getIsFirst()){
				fragment.setupErrorState(message);
			}else{
				fragment.progressBar.setVisibility(View.GONE);
				Toast.makeText(fragment.activity, message, 2000).show();
			}
		}
	}

}
