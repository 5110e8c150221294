/*
 * Forwards login statistics to AnalyticsAgent. Each record becomes an event named "woa_" plus its
 * numeric type, with its label and count 1. upload, sendRecords and clear all just trigger a
 * flush.
 */
package com.quararex.woa;

import android.content.Context;

// 登录统计记录: 交给数据采集 (AnalyticsAgent) 保存并上传
public class LoginRecordStore {

	public static void save(Context context, ReportRecord record) {
		// A null context or null record is silently ignored.
		if (context == null || record == null) {
			return;
		}
		AnalyticsAgent.logEvent(context, "woa_" + record.getType(), record.toLabel(), 1);
	}

	public static void saveRecord(Context context, ReportRecord record) {
		save(context, record);
	}

	// 上传已保存的记录; 第二个参数保留 (调用方总是传 null)
	public static void upload(Context context, Object unused) {
		if (context != null) {
			AnalyticsAgent.flush(context);
		}
	}

	public static void sendRecords(Context context, Object unused) {
		upload(context, unused);
	}

	public static void clear(Context context, Object unused) {
		upload(context, unused);
	}
}
