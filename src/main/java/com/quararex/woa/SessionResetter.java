/*
 * Sets the shared login state to 0 and copies the session start date into lastLoginDate.
 */
package com.quararex.woa;

// 开始新一次登录会话时清掉上次的状态
public class SessionResetter {

	public static void reset() {
		LoginSessionState.loginState = 0;
		LoginSessionState.lastLoginDate = LoginSessionState.sessionStartDate;
	}
}
