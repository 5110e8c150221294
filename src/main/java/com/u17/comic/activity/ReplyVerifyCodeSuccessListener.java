/*
 * Receives the server answer after a send from ReplyActivity. It closes the progress dialog and
 * shows the server message. On success it also starts a send-limit timer and closes the screen.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReplyVerifyCodeSuccessListener implements Visitor.VisitorListener {
    final ReplyActivity activity;

    ReplyVerifyCodeSuccessListener(ReplyActivity parent){
        activity = parent;
    }

    @Override
    public void onProgress(Object t, long current, long max) {

    }

    @Override
    public void onError(Object t, int state, String message) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompelete(Object t, Object incoming) {
        activity.dismissProgressDialog();
        if(incoming != null){
            JSONArray array = (JSONArray) incoming;
            try {
                JSONObject jsonObj = array.getJSONObject(0);
                int code = jsonObj.getInt("code");
                String message = jsonObj.getString("message");
                // Only the first object of the array is read. A code of zero or below shows its
                // message and keeps the screen open.
                if(code <= 0)
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                    int limitSend = jsonObj.getInt("limit_send");

                    // The count is set from limit_send before the timer starts, so the timer runs
                    // from the server's limit.
                    activity.commentTimer.setCount(limitSend);

                    activity.commentTimer.startVerifyCodeLimitTimer();

                    activity.finish();
                }
            } catch (JSONException e) {
                // A missing code, message or limit_send ends here with only a stack trace and no
                // toast.
                e.printStackTrace();
            }
        }
    }
}
