/*
 * Receives the result of uploading read records for MainActivity. Local records are deleted only
 * after the server reports success, and a failure is only logged.
 */
package com.u17.comic.activity;

import com.u17.comic.JsonUtils;
import com.u17.core.ULog;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

/**
 * 阅读记录上传结果监听：上传成功后删除本地已上传的记录
 */
final class ImageLogListener implements Visitor.VisitorListener {

	final MainActivity activity;

	ImageLogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(Object visitTag, long maxLength, long currentLength) {

	}

	@Override
	public final void onError(Object resultTag, int code, String message) {
		// 上传失败，保留记录等下次联网再传
		ULog.record(MainActivity.tag + " ImageLogListener", "upload failed:" + message);
	}

	@Override
	public final void onCompelete(Object resultTag, Object result) {
		// The result is cast to JSONArray and parsed; only a code above 0 deletes the records, so
		// a null result or a code of 0 keeps them for a later upload.
		if (result != null && JsonUtils.parseJsonResult((JSONArray) result).getCode() > 0) {
			MainActivity.deleteUploadRecord(activity);
		}
	}
}
