/*
 * Reports the outcome of publishing a comment to the given TucaoOpResultTask. An error yields
 * result -1 with a failure message, and completion yields 1 with a success message. Neither the
 * key nor the response data is inspected.
 */
package com.u17.comic.adapter;

import com.u17.core.visit.Visitor;

final class TucaoPublishListener2 implements Visitor.VisitorListener {
	final TucaoLoadAdapter adapter;
	final TucaoLoadAdapter.TucaoOpResultTask task;

	TucaoPublishListener2(TucaoLoadAdapter adapter, TucaoLoadAdapter.TucaoOpResultTask task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public final void onProgress(Object key, long curLen, long totalLen) {

	}

	@Override
	public final void onError(Object key, int errorCode, String errorInfo) {
		this.task.onOpResult(-1, "吐槽发布失败:保存吐槽失败");
	}

	@Override
	public final void onCompelete(Object key, Object data) {
		this.task.onOpResult(1, "吐槽发布成功");
	}
}
