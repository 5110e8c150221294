/*
 * Runnable that hands one JSON record and its context to AnalyticsAgent.flushPending, so the agent
 * saves and uploads it on whichever thread runs this.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONObject;

// 在采集线程上保存一条记录并尝试上传
class ReportMessageHandler implements Runnable {

	private final AnalyticsAgent agent;
	private final Context context;
	private final JSONObject message;

	ReportMessageHandler(AnalyticsAgent agent, Context context, JSONObject message) {
		this.agent = agent;
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		agent.flushPending(context, message);
	}
}
