/*
 * Builds one login statistics record through a chain of constructors, each adding a count, extras
 * or per-try durations. toLabel renders the record as the pipe-separated label that
 * LoginRecordStore sends.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.List;

// 一条登录统计记录: 类型, 动作, 开始时间, 结果码, 耗时, 次数和附加信息
public class ReportRecord {

	private int type;
	private String action;
	private long startTime;
	private int code;
	private long elapsed;
	private int count;
	private List durations;
	private String[] extras;

	/**
	 * count stays 0 and durations stays null unless a longer constructor sets them.
	 */
	public ReportRecord(Context context, int type, String action, long startTime, int code, long elapsed) {
		this.type = type;
		this.action = action;
		this.startTime = startTime;
		this.code = code;
		this.elapsed = elapsed;
		// extras starts as an empty array, so toLabel never meets a null array. Later constructors
		// replace it.
		this.extras = new String[0];
	}

	public ReportRecord(Context context, int type, String action, long startTime, int code, long elapsed, String extra) {
		this(context, type, action, startTime, code, elapsed);
		this.extras = new String[] { extra };
	}

	public ReportRecord(Context context, int type, String action, long startTime, int code, long elapsed, int count, String extra) {
		this(context, type, action, startTime, code, elapsed, extra);
		this.count = count;
	}

	public ReportRecord(Context context, int type, String action, long startTime, int code, long elapsed, int count,
			String account, String sessionId, String userId) {
		this(context, type, action, startTime, code, elapsed);
		this.count = count;
		// The session id is masked to its first and last 4 characters before it reaches the label.
		// The account and user id go in as given.
		this.extras = new String[] { account, StringChecks.mask(sessionId), userId };
	}

	public ReportRecord(Context context, int type, String action, long startTime, int code, long elapsed, int count,
			List durations, String extra) {
		this(context, type, action, startTime, code, elapsed, count, extra);
		this.durations = durations;
	}

	public static ReportRecord create(Context context, int type, String action, long startTime, int code, long elapsed, String extra) {
		return new ReportRecord(context, type, action, startTime, code, elapsed, extra);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	// 采集用的标签串: action|开始时间|结果码|耗时|次数|各次耗时|附加信息
	String toLabel() {
		StringBuilder sb = new StringBuilder();
		sb.append(action).append('|').append(startTime).append('|').append(code).append('|').append(elapsed)
				.append('|').append(count).append('|');
		// Durations are comma-joined within one field, so null or empty leaves that field empty.
		// For example, [120,340] gives "120,340".
		if (durations != null) {
			for (int i = 0; i < durations.size(); i++) {
				sb.append(i > 0 ? "," : "").append(durations.get(i));
			}
		}
		// Each extra adds its own field, with null written as empty. For example, action "login",
		// start 1000, code 0, elapsed 250, count 1, no durations and extra "Task" give
		// "login|1000|0|250|1||Task".
		for (String extra : extras) {
			sb.append('|').append(StringChecks.orEmpty(extra));
		}
		return sb.toString();
	}
}
