/*
 * Receives the server answer to a score submission. It closes the progress dialog, shows the
 * server message, and closes ScoreActivity when the submission succeeds.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ScoreSubmitResultListener implements Visitor.VisitorListener {

    final ScoreActivity activity;

    ScoreSubmitResultListener(ScoreActivity parent){
        activity = parent;
    }

    @Override
    public void onProgress(Object t, long curSize, long totalSize) {

    }

    @Override
    public void onError(Object t, int code, String msg) {
        activity.dismissProgressDialog();
        // Network errors show a fixed text; the message passed in is not used.
        Toast.makeText(activity, "网络死掉了，请揉捏客户端或刷新重试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompelete(Object t, Object incoming) {
        activity.dismissProgressDialog();
        if(incoming != null)
        {
            JSONArray array = (JSONArray) incoming;
            try {
                JSONObject jsonObj = array.getJSONObject(0);
                int code = jsonObj.getInt("code");
                String message = jsonObj.getString("message");
                if(code <= 0)
                {
                    // 提交评分 失败
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // A code above zero counts as success, so the screen finishes after the toast;
                    // a code of 0 or below keeps it open.
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }catch (JSONException e) {
                // A reply lacking code or message shows nothing and leaves the screen open.
                e.printStackTrace();
            }
        }
    }
}
