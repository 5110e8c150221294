/*
 * Stand-in for com.tencent.open.HttpStatusException (QQ open SDK): an open API request answered
 * with a bad HTTP status.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
