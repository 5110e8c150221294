/*
 * Carries a payment order prepared by the server: an int result code and message plus order fields
 * such as trade number, partner, seller, subject, amount, callback address and signature, with no
 * logic beyond plain getters and setters.
 */
package com.u17.comic.model;

/**
 * 支付宝支付的订单信息,字段名与服务器返回的json一致
 *
 */
public class ProductInfoAlipay {

	// 请求结果
	private int code;
	private String message;
	private String body;
	private String notify_url;
	private String out_trade_no;
	private String partner;
	private String seller;
	/**
	 * sign and sign_type are stored exactly as received; this class neither computes nor checks a
	 * signature.
	 */
	private String sign;
	private String sign_type;
	private String subject;
	/**
	 * total_fee stays the string that was received, so no parsing or rounding happens here.
	 */
	private String total_fee;

	/**
	 * Returns 0 until a code has been set.
	 */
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
}
