/*
 * Shared string constants: the field names of a collected record (type, timestamp, tag, label,
 * account, header and body) and the record type values.
 */
package com.quararex.woa;

// 数据采集记录的字段名和类型
public class LogKeys {

	public static final String typeKey = "type";
	public static final String timestampKey = "ts";
	public static final String tagKey = "tag";
	public static final String labelKey = "label";
	public static final String accKey = "acc";
	public static final String headerKey = "header";
	public static final String bodyKey = "body";

	public static final String eventType = "event";
	public static final String directType = "direct";
	public static final String priorityType = "priority";
	public static final String urgentType = "urgent";
	public static final String flushType = "flush";
	public static final String policyOneType = "policy1";
	public static final String policyTwoType = "policy2";
}
