/*
 * Turns download-status broadcasts into calls on one registered ComicLoadListner. The intent
 * action is compared with string resources to choose the callback. Task-level actions read a
 * serialized DownLoadTask from the "task" extra, while pause-all and start-all carry no task.
 * Until setLoadListner is called, every broadcast is dropped.
 */
package com.u17.comic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.phone.comic68471.R;
import com.u17.core.ULog;

/**
 * 下载任务广播
 */

public class ComicLoadReceiver extends BroadcastReceiver {

	private ComicLoadListner lnr;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts that arrive with no listener set are ignored entirely and are not logged.
		if (lnr != null) {
			ULog.record("ComicLoadReceiver onReceive", action);
			Bundle extras = intent.getExtras();
			// Actions come from resource strings, so the sender must build its intents from the
			// same resources or nothing will match.
			if (action.equals(context.getResources().getString(R.string.INTENT_COMPELETE_MSG))) {
				DownLoadTask task = (DownLoadTask) extras.getSerializable("task");
				// A broadcast whose "task" extra is missing is silently skipped.
				if (task != null) {
					lnr.onCompelete(task);
				}

			} else if (action.equals(context.getResources().getString(R.string.INTENT_ERROR_MSG))) {
				DownLoadTask task = (DownLoadTask) extras.getSerializable("task");
				// The message may be null if the sender left out "msg", and it is passed on
				// unchecked.
				String msg = extras.getString("msg");
				if (task != null) {
					lnr.onError(task, msg);
				}

			} else if (action.equals(context.getResources().getString(R.string.INTENT_PAUSE_MSG))) {
				DownLoadTask task = (DownLoadTask) extras.getSerializable("task");
				if (task != null) {
					lnr.onPause(task);
				}

			} else if (action.equals(context.getResources().getString(R.string.INTENT_PROCESS_MSG))) {
				DownLoadTask task = (DownLoadTask) extras.getSerializable("task");
				if (task != null) {
					lnr.onProcess(task);
				}

			} else if (action.equals(context.getResources().getString(R.string.INTENT_START_MSG))) {
				DownLoadTask task = (DownLoadTask) extras.getSerializable("task");
				if (task != null) {
					lnr.onStart(task);
				}
			} else if (action.equals(context.getResources().getString(R.string.INTENT_PAUSEALL_MSG))) {

				// The pause-all and start-all actions do not read any extras.
				lnr.onPauseAll();

			} else if (action.equals(context.getResources().getString(R.string.INTENT_STARTALL_MSG))) {

				lnr.onStartAll();
			}
		}
	}

	/**
	 * Only one listener is kept, so each call replaces the previous one. Passing null turns
	 * dispatch off.
	 */
	public void setLoadListner(ComicLoadListner lnr) {
		this.lnr = lnr;
	}

	/**
	 * Callbacks run inside onReceive, which Android calls on the main thread, so implementations
	 * should return quickly.
	 */
	public interface ComicLoadListner {

		/**
		 * 所有下载任务已经完成
		 */
		public void onCompelete(DownLoadTask currentTask);

		/**
		 * 当前下载过程中出错
		 */
		public void onError(DownLoadTask currentTask, String msg);

		/**
		 * 暂停当前下载任务
		 */
		public void onPause(DownLoadTask currentTask);

		/**
		 * 更新当前下载任务进度
		 */
		public void onProcess(DownLoadTask currentTask);

		/**
		 * 开始下载任务
		 */
		public void onStart(DownLoadTask currentTask);

		/**
		 * 暂停下载任务
		 */
		public void onPauseAll();

		/**
		 * 开始下载任务
		 */
		public void onStartAll();

	}
}
