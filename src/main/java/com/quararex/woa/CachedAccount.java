/*
 * Immutable holder for one account uuid, set once through the package-private constructor.
 */
package com.quararex.woa;

// 配置加载时下发的账号标识 (LoginSessionState.cachedAccount)
public class CachedAccount {

	private final String uuid;

	CachedAccount(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
