/*
 * AsyncTask base for SDK tasks. A subclass named LoginTask reports "LoginTask" as its record
 * extra.
 */
package com.quararex.woa;

import android.os.AsyncTask;

// SDK 任务的基类
public abstract class SdkAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	// 统计记录的附加信息: 任务名
	protected String getReportExtra() {
		return getClass().getSimpleName();
	}
}
