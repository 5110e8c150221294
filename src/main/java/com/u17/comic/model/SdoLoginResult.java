/*
 * Login response that adds a result code and a token to the fields it inherits from JsonResult.
 */
package com.u17.comic.model;

/**
 * @desc sdo登录回应结果
 * 
 */
public class SdoLoginResult extends JsonResult {
	private static final long serialVersionUID = -3207586715663217233L;
	/**
	 * Boxed Integer, so it stays null when no code was set, unlike an int defaulting to 0.
	 */
	private Integer sdoResultCode; // sdo返回的结果
	private String token;

	public SdoLoginResult() {

	}

	public Integer getSdoResultCode() {
		return sdoResultCode;
	}

	public void setSdoResultCode(Integer sdoResultCode) {
		this.sdoResultCode = sdoResultCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
