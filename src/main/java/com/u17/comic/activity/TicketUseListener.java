/*
 * Handles the reply after the user casts a monthly ticket on TicketActivity. Both the error and
 * completion callbacks dismiss the progress dialog. The completion path always toasts the server
 * message and refreshes activity.ticketCount only when the reply carries a remaining count.
 */
package com.u17.comic.activity;

import android.widget.Toast;

import com.u17.core.visit.Visitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投月票结果：成功后显示剩余月票数
 */
final class TicketUseListener implements Visitor.VisitorListener {
    final TicketActivity activity;

    TicketUseListener(TicketActivity parent) {
        activity = parent;
    }

    @Override
    public void onProgress(Object t, long curSize, long totalSize) {

    }

    @Override
    public void onError(Object t, int code, String msg) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, "网络死掉了，请揉捏客户端或刷新重试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompelete(Object t, Object incoming) {
        activity.dismissProgressDialog();
        if (incoming != null) {
            JSONArray array = (JSONArray) incoming;
            try {
                // An empty array throws JSONException here, which is printed and skips both the
                // toast and the count update.
                JSONObject jsonObj = array.getJSONObject(0);
                String message = jsonObj.optString("message");
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                // Unlike the query listener, this checks has() first, so a reply without "ticket"
                // leaves the shown count alone instead of setting it to 0.
                if (jsonObj.has("ticket")) {
                    activity.ticketCount.setText(String.valueOf(jsonObj.optInt("ticket")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
