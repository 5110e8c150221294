/*
 * Carries a payment order built by the server: an int result code and a message, then twenty-nine
 * string fields covering the order, amount, product, buyer, seller, callback addresses, signature
 * and two extension values. Each setter stores its value as given and each getter returns it, so
 * every field is null, or 0 for code, until set.
 */
package com.u17.comic.model;

/**
 * 盛大支付的订单信息,字段名与服务器返回的json一致
 *
 */
public class ProductInfoSnda {

	// 请求结果
	private int code;
	private String message;
	/**
	 * orderTime and sendTime are raw strings; nothing here parses them as dates or times.
	 */
	private String orderTime;
	/**
	 * orderAmount, unitPrice and productNum are text as well, so any arithmetic needs parsing by
	 * the caller and no rounding happens in this class.
	 */
	private String orderAmount;
	/**
	 * pageUrl, notifyUrl and productUrl are stored as plain strings and are not checked as
	 * addresses.
	 */
	private String pageUrl;
	/**
	 * signType and signMsg travel unchanged with the other fields; this class computes and
	 * verifies no signature.
	 */
	private String signType;
	/**
	 * buyerContact, buyerId, buyerName and buyerIp are stored as given, with no format check.
	 */
	private String buyerContact;
	private String unitPrice;
	private String currency;
	/**
	 * This version is a String field of the order, separate from the Version type used by
	 * InitModel.
	 */
	private String version;
	private String productNum;
	private String notifyUrl;
	private String sendTime;
	private String charset;
	private String senderId;
	private String buyerId;
	private String buyerName;
	private String payChannel;
	private String productId;
	private String productDesc;
	private String orderNo;
	/**
	 * ext1 and ext2 are carried through untouched; nothing in this class reads them.
	 */
	private String ext1;
	private String ext2;
	private String sellerId;
	private String signMsg;
	private String productUrl;
	private String buyerIp;
	private String payType;
	private String serviceCode;
	private String productName;
	private String instCode;

	/**
	 * The class sets no success value for code, so callers must compare it against what their
	 * request expects.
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

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getBuyerContact() {
		return buyerContact;
	}

	public void setBuyerContact(String buyerContact) {
		this.buyerContact = buyerContact;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getBuyerIp() {
		return buyerIp;
	}

	public void setBuyerIp(String buyerIp) {
		this.buyerIp = buyerIp;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}
}
