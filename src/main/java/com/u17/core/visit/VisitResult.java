/*
 * Holder for one visit's outcome: a numeric code, a message, the result object and a tag that
 * identifies which visit produced it, filled through setters.
 */
package com.u17.core.visit;

public class VisitResult {
	/** 访问返回码 */
	private int code;
	/** 返回消息 */
	private String message;
	/** 返回结果 */
	private Object result;
	/** 访问结果标示 */
	private Object tag;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
