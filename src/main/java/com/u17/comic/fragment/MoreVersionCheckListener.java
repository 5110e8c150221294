/*
 * Handles the result of a version check for MoreFragment. Both callbacks first dismiss the
 * progress dialog. An error shows its message in a toast. A completed result is parsed from a
 * JSONArray into a Version, then either reported as current or sent to UpdateActivity.
 */
package com.u17.comic.fragment;

import android.content.Intent;

import com.u17.comic.JsonUtils;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.UpdateActivity;
import com.u17.comic.model.Version;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class MoreVersionCheckListener implements Visitor.VisitorListener {
	final MoreFragment moreFragment;

	MoreVersionCheckListener(MoreFragment morefragment) {
		moreFragment = morefragment;
	}

	public final void onProgress(Object obj, long l, long l1) {
	}

	public final void onError(Object obj, int i, String s) {
		moreFragment.dismissProgressDialog();
		((BaseActivity) moreFragment.getActivity()).displayToast((new StringBuilder()).append("升级失败:")
						.append(s).toString());
	}

	public final void onCompelete(Object obj, Object obj1) {
		moreFragment.dismissProgressDialog();
		Version version = JsonUtils.parseVersion((JSONArray) obj1);
		// A version code below 200, or isNewClientInstalled returning true, counts as up to date
		// and only shows a toast.
		if (version.getCode() < 200
				|| MoreFragment.isNewClientInstalled(moreFragment)) {
			((BaseActivity) moreFragment.getActivity())
					.displayToast("已经是最新版本，不需要升级");
		} else {
			// In any other case UpdateActivity is started with the parsed Version and isManual set
			// to true as intent extras.
			Intent intent = new Intent(moreFragment.getActivity(),
					UpdateActivity.class);
			intent.putExtra("version", version);
			intent.putExtra("isManual", true);
			moreFragment.startActivity(intent);
		}
	}
}
