/*
 * Receives the server reply to a coin purchase of chapters started by
 * AuthorityReadActivity.buyChapterByCoin. Both the error path and the completion path close the
 * progress dialog. A reply with code 1 shows the purchase-success reminder, whose dialog callback
 * is a ChapterBuyDialogListener wrapping this listener. Any other code shows the server message as
 * a toast.
 */
package com.u17.comic.activity;

import android.util.Log;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.JsonResult;
import com.u17.comic.util.AppUtil;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class AuthorityReadBuyListener implements Visitor.VisitorListener {

    final AuthorityReadActivity activity;

    AuthorityReadBuyListener(AuthorityReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Object taskId, long curByteNum, long totalByteNum) {

    }

    @Override
    public void onError(Object taskId, int errorCode, String errorMsg) {
        this.activity.dismissProgressDialog();
        this.activity.displayToast(errorMsg);
    }

    @Override
    public void onCompelete(Object taskId,
                            Object response) {

        // A null reply is only logged, and only when logging is enabled on the activity; parsing
        // still goes ahead.
        if (response == null && this.activity.logEnabled) {
            Log.i(AuthorityReadActivity.TAG + "--buyChapterByCoin--onCompelete",
                "buyChapterByCoin--onCompelete:"
                    + "返回信息为null");
        }
        JsonResult result = JsonUtils.parseJsonResult((JSONArray) response);
        this.activity.dismissProgressDialog();
        if (result.getCode() == 1) {
            AppUtil.remindBuyChaptersByCoinSuc(this.activity, new ChapterBuyDialogListener(this));
        } else {
            this.activity.displayToast(result.getMessage());
        }
    }

}
