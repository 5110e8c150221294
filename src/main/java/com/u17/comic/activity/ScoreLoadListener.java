/*
 * Receives the score fetched for ScoreActivity. It closes the progress dialog and shows the server
 * message. On success it also writes the score and the rater count into the activity's views.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ScoreLoadListener implements Visitor.VisitorListener {
    final ScoreActivity activity;

    ScoreLoadListener(ScoreActivity father){
        activity = father;
    }

    @Override
    public void onProgress(Object t, long curSize, long totalSize) {

    }

    @Override
    public void onError(Object t, int code, String msg) {
        activity.dismissProgressDialog();
        // Fetch errors show a fixed failure text rather than the error message passed in.
        Toast.makeText(activity,"获取评分失败",Toast.LENGTH_LONG).show();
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
                // Only the first object of the array is read. A code of zero or below shows the
                // message and leaves the views unchanged.
                if(code <= 0)
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                    String score = jsonObj.getString("score");
                    int count = jsonObj.getInt("count");

                    activity.exponentView.setText(score);
                    // The count gets the 人 suffix, so 12 shows as 12人; the score string is shown
                    // as received.
                    activity.pepoleCountView.setText(count+"人");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
