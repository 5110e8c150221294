/*
 * Bundles the startup reply: a login result, version info and a recommend_version string.
 */
package com.u17.comic.model;

/**
 * APP初始化数据
 *
 */
public class InitModel {

	// 登录结果: User 或 SdoLoginResult
	private Object login;
	private Version version;
	private String recommend_version;

	/**
	 * Typed as Object, so callers must check its runtime type before casting.
	 */
	public Object getLogin() {
		return login;
	}

	public void setLogin(Object login) {
		this.login = login;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public String getRecommend_version() {
		return recommend_version;
	}

	public void setRecommend_version(String recommend_version) {
		this.recommend_version = recommend_version;
	}
}
