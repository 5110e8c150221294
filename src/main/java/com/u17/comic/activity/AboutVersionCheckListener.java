/*
 * Handles the result of a manual version check started from the About screen, reaching the
 * activity through the holder's activity field. Both outcomes dismiss the progress dialog first.
 * An error shows a toast with errMsg appended. A completed response either opens UpdateActivity or
 * shows a fixed toast.
 */
package com.u17.comic.activity;

import android.content.Intent;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.Version;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class AboutVersionCheckListener implements Visitor.VisitorListener {

    private final AboutTopBarListener holder;

    AboutVersionCheckListener(AboutTopBarListener holder) {
        this.holder = holder;
    }

    @Override
    public void onProgress(Object tag, long count, long complete) {
    }

    @Override
    public void onError(Object tag, int errCode, String errMsg) {
        this.holder.activity.dismissProgressDialog();
        this.holder.activity.displayToast("\u5347\u7ea7\u5931\u8d25:" + errMsg);
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        this.holder.activity.dismissProgressDialog();
        Version version = JsonUtils.parseVersion((JSONArray) data);
        // UpdateActivity opens only when the parsed version code is 200 or more and
        // AboutActivity.isUpdateDisabled returns false for the activity. A code of 199 falls
        // through to the toast, and so does any code while updates are disabled.
        if (version.getCode() >= 200 && !AboutActivity.isUpdateDisabled(holder.activity)) {
            Intent intent = new Intent(this.holder.activity, UpdateActivity.class);
            // The Version goes under the key version and isManual is set to true; UpdateActivity
            // must read these same keys to get them.
            intent.putExtra("version", version);
            intent.putExtra("isManual", true);
            this.holder.activity.startActivity(intent);
        } else {
            this.holder.activity.displayToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\uff0c\u4e0d\u9700\u8981\u5347\u7ea7");
        }
    }
}
