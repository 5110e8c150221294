/*
 * Handles the reply to the request for the current user's remaining monthly tickets on
 * TicketActivity. The error and completion callbacks both dismiss the activity's progress dialog
 * first. After that they either show a toast or write the ticket count into activity.ticketCount.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前用户剩余月票数
 */
final class TicketQueryListener implements Visitor.VisitorListener {
    final TicketActivity activity;

    TicketQueryListener(TicketActivity parent) {
        activity = parent;
    }

    @Override
    public void onProgress(Object t, long curSize, long totalSize) {

    }

    @Override
    public void onError(Object t, int code, String msg) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, "获取月票失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompelete(Object t, Object incoming) {
        activity.dismissProgressDialog();
        if (incoming != null) {
            JSONArray array = (JSONArray) incoming;
            try {
                // On an empty array, getJSONObject(0) throws JSONException; the catch only prints
                // it, so the shown count stays as it was.
                JSONObject jsonObj = array.getJSONObject(0);
                int code = jsonObj.getInt("code");
                // A code of zero or below means the server refused, so its message is shown
                // instead of a count. On success optInt gives 0 when "ticket" is absent.
                if (code <= 0) {
                    Toast.makeText(activity, jsonObj.optString("message"), Toast.LENGTH_LONG).show();
                } else {
                    activity.ticketCount.setText(String.valueOf(jsonObj.optInt("ticket")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
