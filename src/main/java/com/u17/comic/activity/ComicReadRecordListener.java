/*
 * Handles the server's answer on whether recording may start, and sets the static
 * ComicReadActivity.recordPanelState from it. A parsed result with code 1 shows the record toggle
 * and sets state 1. It then opens the record page, either at once when the reader came from
 * capture, or by hiding the UI panel and queuing a delayed handler message. Any other result, and
 * null data, set state 2.
 */
package com.u17.comic.activity;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.JsonResult;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class ComicReadRecordListener implements Visitor.VisitorListener {

    private final ComicReadActivity activity;

    ComicReadRecordListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        this.activity.dismissProgressDialog();
        this.activity.displayToast(errMsg);
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        this.activity.dismissProgressDialog();
        if (data != null) {
            JsonResult result = JsonUtils.parseJsonResult((JSONArray) data);
            // A null parse result and any code other than 1 both take the else branch, which shows
            // a fixed toast and sets state 2.
            if (result != null && result.getCode() == 1) {
                this.activity.uiPageView.setRecordToggleVisiable(true);
                // With fromCapture, recordPanelState becomes 1 first. The record page is then
                // shown at once, the tucao button is hidden and hideRecordPanel is called.
                if (activity.fromCapture) {
                    ComicReadActivity.recordPanelState = 1;
                    if (!activity.soundRecordPage.isVisible()) {
                        activity.soundRecordPage.visible();
                    }
                    activity.readPageView.setTucaoBtInvisiable();
                    ComicReadActivity.hideRecordPanel(activity);
                } else {
                    this.activity.uiPageView.disVisible();
                    // Here the UI panel is hidden and message 10004 is queued for 400 ms later.
                    // ComicReadCenterTouchListener queues the same message when it shows the
                    // record page.
                    activity.freshHandler.sendEmptyMessageDelayed(10004, 400L);
                    ComicReadActivity.recordPanelState = 1;
                }
            } else {
                this.activity.displayToast("\u4f60\u73b0\u5728\u670910\u4e2a\u97f3\u9891\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u7b49\u5ba1\u6838\u5b8c\u6bd5\u540e\u7ee7\u7eed\u5f55\u97f3\u3002");
                ComicReadActivity.recordPanelState = 2;
            }
        } else {
            // Null data sets state 2 without showing a toast.
            ComicReadActivity.recordPanelState = 2;
        }
    }
}
