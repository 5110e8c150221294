/*
 * Stand-in for com.tencent.open.NetworkUnavailableException (QQ open SDK): no network for an
 * open API request.
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
