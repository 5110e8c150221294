/*
 * Receives the reading-history request result for ReadRecordsFragment and updates its loading bar,
 * stored list and adapter.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;

import com.u17.comic.entity.FavoriteHistoryItem;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.Visitor;

import java.util.List;

final class ReadDataListener implements Visitor.VisitorListener{

    final ReadRecordsFragment fragment;


    ReadDataListener(ReadRecordsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(Object tag, long total, long current) {
    }

    @Override
    public final void onError(Object tag, int code, String message) {

        fragment.loadingBar.setProgressLoadError(message);

    }

    @Override
    public final void onCompelete(Object tag,  Object data) {

        // A result that arrives while the fragment is not resumed is dropped, and the loading bar
        // is left as it was.
        if(!fragment.isResumed())
            return;

        fragment.loadingBar.setVisibility(View.GONE);

        // Empty data clears the existing list in place, so the adapter then shows no items instead
        // of stale ones.
        if (DataTypeUtils.isEmpty(data)) {
            fragment.state.getData().clear();
        } else {
            fragment.state.setData((List<FavoriteHistoryItem>) data);

        }
        fragment.updateAdapter();
    }
}
