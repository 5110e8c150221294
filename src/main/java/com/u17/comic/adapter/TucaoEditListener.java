/*
 * Reports the result of an entity update to the task callback. On error, mode 2 reports code 1
 * with a message that the local update succeeded but the network update failed; other modes report
 * -1. On completion the parsed server code is passed through.
 */
package com.u17.comic.adapter;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.JsonResult;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class TucaoEditListener implements Visitor.VisitorListener
{
	final TucaoLoadAdapter adapter;
	final TucaoLoadAdapter.TucaoOpResultTask task;

	TucaoEditListener(TucaoLoadAdapter adapter,TucaoLoadAdapter.TucaoOpResultTask task)
	{
		this.adapter = adapter;
		this.task = task;
	}
	@Override
	public final void onProgress(Object origin, long loadedSize, long totalSize) {
	}

	@Override
	public final void onError(Object origin, int errorCode, String errorMessage) {
		if (adapter.mode == 2)
		{
			task.onOpResult(1, "吐槽本地更新成功，网络更新失败:" + errorMessage);
		} else {
			task.onOpResult(-1, "吐槽更新失败:" + errorMessage);
		}
	}

	@Override
	public final void onCompelete(Object origin, Object json) {
		JsonResult result = JsonUtils.parseJsonResult((JSONArray)json);
		// The code is forwarded unchanged, so 0 counts as success here, unlike the delete listener
		// where only positive codes succeed.
		task.onOpResult(result.getCode(), result.getCode() < 0 ? "吐槽更新失败" : "吐槽更新成功");
	}
}
