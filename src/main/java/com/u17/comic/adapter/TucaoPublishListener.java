/*
 * Handles the server reply to addNewTucao: an error, a null reply, a negative result code or a
 * missing id each report -1 with a message to the task. When an id is returned, mode 2 stores it
 * on the entity, puts the entity first in the adapter's tucaoList and saves that list locally,
 * leaving the final result to TucaoPublishListener2; other modes report 1 at once.
 */
package com.u17.comic.adapter;

import com.u17.comic.JsonUtils;
import com.u17.comic.model.JsonResult;
import com.u17.comic.model.TucaoEntity;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.visit.Visitor;

import org.json.JSONArray;

final class TucaoPublishListener implements Visitor.VisitorListener
{
	final TucaoLoadAdapter adapter;
	final TucaoEntity entity;
	final TucaoLoadAdapter.TucaoOpResultTask task;
	
	TucaoPublishListener(TucaoLoadAdapter adapter,TucaoLoadAdapter.TucaoOpResultTask task,TucaoEntity entity)
	{
		this.adapter = adapter;
		this.task = task;
		this.entity = entity;
	}

	@Override
	public final void onProgress(Object origin, long loadedSize, long totalSize) {
	}

	@Override
	public final void onError(Object origin, int errorCode, String errorMessage) {
		task.onOpResult(-1, "吐槽发布失败:" + errorMessage);
	}

	@Override
	public final void onCompelete(Object origin, Object json) {
		if (json == null) 
		{
			task.onOpResult(-1, "吐槽发布失败：网络错误");
			return;
		}
		// The reply is cast to a JSONArray and read twice, once for the result code and once for
		// the new id.
		JsonResult result = JsonUtils.parseJsonResult((JSONArray)json);
		if (result.getCode() < 0)
		{
			task.onOpResult(-1, "吐槽发布失败");
		} else {
			Integer tucaoId = JsonUtils.parseTucaoId((JSONArray)json);
			if (tucaoId == null)
			{
				task.onOpResult(-1, "吐槽发布失败:没有获得Id");
			} else {
				if (adapter.mode == 2)
				{
					entity.setId(tucaoId);
					if (adapter.visitStrategy.isDestroy())
					{
						task.onOpResult(1,null);//service销毁的时候直接返回
					} else {//保存到本地吐槽列表
						adapter.tucaoList.add(0, entity);
						DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
						visitor.setUpdateTucaos(adapter.comicId, adapter.image.getImageId(), adapter.tucaoList);
						visitor.setVisitorListener(new TucaoPublishListener2(adapter,task));
						adapter.visitStrategy.startVisitor(visitor);
					}
				} else {
					task.onOpResult(1, "吐槽发布成功");
				}
			}
		} 
	}
}
