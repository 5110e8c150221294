/*
 * Callback for the local save that updateTucao starts in mode 2: once the local list is stored, it
 * sends the same edit to the server through editRemote with the same result task, while a failed
 * save reports -1 with the error message appended.
 */
package com.u17.comic.adapter;

import com.u17.comic.model.TucaoEntity;
import com.u17.core.visit.Visitor;

final class TucaoEditRetryListener implements Visitor.VisitorListener
{
	final TucaoLoadAdapter adapter;
	final TucaoEntity entity;
	final TucaoLoadAdapter.TucaoOpResultTask task;

	TucaoEditRetryListener(TucaoLoadAdapter adapter,TucaoLoadAdapter.TucaoOpResultTask task,TucaoEntity entity)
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
		task.onOpResult(-1, "吐槽更新失败:" + errorMessage);
	}

	@Override
	public final void onCompelete(Object origin, Object json) {
		adapter.editRemote(entity, task);
	}
}
