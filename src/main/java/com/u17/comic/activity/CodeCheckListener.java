/*
 * Reacts to the result of a request that checks a code. If the parsed result code is positive, it
 * opens the authority read screen. Errors and progress are ignored.
 */
package com.u17.comic.activity;

import com.u17.comic.JsonUtils;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class CodeCheckListener implements Visitor.VisitorListener {

    final MainActivity activity;

    CodeCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(Object vistitabel, long current, long total) {
    }

    @Override
    public final void onError(Object vistitabel, int errorCode, String message) {
    }

    @Override
    public final void onCompelete(Object vistitabel, Object result) {
        // The result is cast to a JSONArray. Any code above zero counts as success, so 1 and 5
        // both open the screen, while 0 and negative codes do nothing.
        if (JsonUtils.parseJsonResult((JSONArray) result).getCode() > 0) {
            activity.startAuthorityReadActivity();
        }
    }
}
