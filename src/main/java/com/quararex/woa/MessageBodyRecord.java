/*
 * Holds one stored upload entry: its row id, its body text and its number of failed send attempts.
 */
package com.quararex.woa;

// msg_body_record 表中的一条待上传记录
public class MessageBodyRecord {

	// 上传失败这么多次的记录不再上传
	static final int MAX_TRY_SEND_TIMES = 5;

	private int id;
	private String bodyContent;
	private int trySendTimes;

	public MessageBodyRecord() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBody() {
		return bodyContent;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public void setTrySendTimes(int trySendTimes) {
		this.trySendTimes = trySendTimes;
	}

	public boolean isValid() {
		// For example, 4 failed attempts keep the record valid and 5 make it invalid.
		return trySendTimes < MAX_TRY_SEND_TIMES;
	}

	@Override
	public String toString() {
		return "MessageBodyRecord[id=" + id + ", trySendTimes=" + trySendTimes + "]";
	}
}
