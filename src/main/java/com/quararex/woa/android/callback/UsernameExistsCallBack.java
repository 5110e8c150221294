/*
 * Receives the result of checkUsernameExists, including whether the username exists.
 */
package com.quararex.woa.android.callback;

public interface UsernameExistsCallBack {

	void callBack(int code, String message, String username, boolean existing, String extParam);
}
