/*
 * Handles the server's answer to sending a reply from ReplyActivity. The progress dialog is
 * dismissed whether the call fails or completes. The message from the first JSON object is shown,
 * and the activity finishes only when the returned code is positive.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReplySendResultListener implements Visitor.VisitorListener {
    final ReplyActivity activity;

    ReplySendResultListener(ReplyActivity father){
        activity = father;
    }

    @Override
    public void onProgress(Object t, long curSize, long totalSize) {

    }

    @Override
    public void onError(Object t, int code, String msg) {
        activity.dismissProgressDialog();
        Toast.makeText(activity,msg,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompelete(Object t, Object incoming) {
        activity.dismissProgressDialog();
        JSONArray array = (JSONArray) incoming;
        // A null result returns after the dialog is dismissed, with no toast.
        if (array == null) {
            return;
        }

        try {
            JSONObject jsonObj = array.getJSONObject(0);
            int code = jsonObj.getInt("code");
            String message = jsonObj.getString("message");
            // A code of zero or below counts as failure and leaves the activity open.
            if(code <= 0)
            {
                // 评论 发送失败
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                activity.finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
