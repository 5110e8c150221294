/*
 * Handles the result of the delete visitor, and both outcomes dismiss the progress dialog. A
 * failure shows a toast with the error message. Success refreshes the main activity's bottom bar
 * and the download list.
 */
package com.u17.comic.pageview;

import com.u17.comic.activity.MainActivity;
import com.u17.core.visit.Visitor;

final class DeleteTaskVisitorListener implements Visitor.VisitorListener {
    final DeleteTaskDialogListener parent;

    DeleteTaskVisitorListener(DeleteTaskDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onProgress(Object obj, long cur, long count) {
    }

    @Override
    public void onError(Object obj, int errcode, String msg) {
        parent.pageView.getActivity().dismissProgressDialog();
        parent.pageView.getActivity().displayToast("删除失败:" + msg);
    }

    @Override
    public void onCompelete(Object arg, Object info) {
        long task_id = (Integer) arg;
        parent.pageView.getActivity().dismissProgressDialog();
        ((MainActivity) parent.pageView.getActivity()).notifyBottomBar();
        parent.pageView.notifyDataChanged();
    }
}
