/*
 * Reports the result of a network delete of one entity to the task callback. On error, mode 2
 * still reports code 1 and says only the network step failed; any other mode reports -1. On
 * completion the JSON array is parsed, and only a positive code removes the entity from the
 * adapter cache, shifts the adapter cursor and reports 1.
 */
package com.u17.comic.adapter;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.TucaoEntity;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class TucaoDeleteListener implements Visitor.VisitorListener
{
	final TucaoLoadAdapter adapter;
	final TucaoEntity entity;
	final TucaoLoadAdapter.TucaoOpResultTask task;
	
	TucaoDeleteListener(TucaoLoadAdapter adapter,TucaoEntity entity,TucaoLoadAdapter.TucaoOpResultTask task)
	{
		this.adapter = adapter;
		this.entity = entity;
		this.task = task;
	}

	@Override
	public final void onProgress(Object origin, long loadedSize, long totalSize) {
		
	}

	@Override
	public final void onError(Object origin, int errorCode,
			String errorMessage) {
		// In mode 2 a network error still yields code 1, with a message saying the local delete
		// succeeded and only the network delete failed.
		if (adapter.mode == 2)
		{
			task.onOpResult(1, "吐槽本地删除成功，网络删除失败:" + errorMessage);
		} else {
			task.onOpResult(-1, "吐槽删除失败:" + errorMessage);
		}
	}

	@Override
	public final void onCompelete(Object origin, Object json) {
		JsonResult result = JsonUtils.parseJsonResult((JSONArray)json);
		if (result.getCode() > 0)
		{
			adapter.cache.remove(entity);
			// A cursor at 0 or above is decremented and a negative one is incremented, so 3
			// becomes 2, 0 becomes -1 and -2 becomes -1.
			if (adapter.cursor >= 0)
			{
				adapter.cursor--;
			} else {
				adapter.cursor++;
			}
			task.onOpResult(1, "吐槽删除成功");
		} else {
			task.onOpResult(-1, "吐槽删除失败");
		}
	}
}
