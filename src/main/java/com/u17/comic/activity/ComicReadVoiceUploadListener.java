/*
 * Handles the reply to uploading a recorded voice file. Both outcomes dismiss the progress dialog.
 * If recordPanelState is 1 and the sound record page is visible, they also hide that page. Errors
 * show errMsg, and a success toast appears only when the parsed result code is 1.
 */
package com.u17.comic.activity;

import com.u17.comic.JsonParse;
import com.u17.comic.model.JsonResult;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;

final class ComicReadVoiceUploadListener implements Visitor.VisitorListener {

    private final ComicReadActivity activity;

    ComicReadVoiceUploadListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        this.activity.dismissProgressDialog();
        this.activity.displayToast(errMsg);
        // state 1: sound record panel is in use
        if (ComicReadActivity.recordPanelState == 1 && activity.soundRecordPage.isVisible()) {
            activity.soundRecordPage.disVisible();
        }
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        JsonResult jsonResult = null;
        // A JSONException leaves jsonResult null. The toast is then skipped, but the dialog
        // dismissal and panel hiding below still run.
        try {
            jsonResult = JsonParse.parseJsonResult((JSONArray) data);
        } catch (JSONException e) {
        }
        this.activity.dismissProgressDialog();
        if (jsonResult != null) {
            if (jsonResult.getCode() == 1) {
                this.activity.displayToast("\u6210\u529f\u4e0a\u4f20\u4e86\u58f0\u97f3\u6587\u4ef6");
            }
        }
        if (ComicReadActivity.recordPanelState == 1 && activity.soundRecordPage.isVisible()) {
            activity.soundRecordPage.disVisible();
        }
    }
}
