/*
 * Receives the result of the label list request for LableRecordsFragment and writes it straight
 * into the fragment's loading bar, stored state and views.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.entity.FavoriteLabelItem;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

final class LabelDataListener implements Visitor.VisitorListener {

    final LableRecordsFragment fragment;


    LabelDataListener(LableRecordsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(Object tag, long total, long current) {
    }

    @Override
    public final void onError(Object tag, int code, String message) {

        // On failure the loading bar stays on screen and shows the message text.
        fragment.loadingBar.setProgressLoadError(message);

    }

    @Override
    public final void onCompelete(Object tag,  Object data){

        fragment.loadingBar.setVisibility(View.GONE);

        // With data, the list goes through descList before it is stored and bound with the current
        // sortState. Empty data leaves the stored list untouched and only refreshes the count from
        // it.
        if (!DataTypeUtils.isEmpty(data)) {

            fragment.state.setData(fragment.descList((List<FavoriteLabelItem>) data));
            fragment.bindViews(fragment.sortState);

        } else {

            fragment.loadingBar.setProgressLoadError("数据为空");
            fragment.updateCount(fragment.state.getData().size());

        }
    }
}
