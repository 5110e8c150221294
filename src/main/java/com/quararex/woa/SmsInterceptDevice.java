/*
 * Immutable row for one device model and OS release. NetworkState.canSendSms matches the model
 * against Build.MODEL ignoring case and the release against Build.VERSION.RELEASE exactly.
 */
package com.quararex.woa;

// 会拦截上行短信的机型 (sms_intercept_device 表中的一条)
public class SmsInterceptDevice {

	private int id;
	private String device;
	private String osVersion;

	public SmsInterceptDevice(int id, String device, String osVersion) {
		this.id = id;
		this.device = device;
		this.osVersion = osVersion;
	}

	public String getDevice() {
		return device;
	}

	public String getOsVersion() {
		return osVersion;
	}

	@Override
	public String toString() {
		return "SmsInterceptDevice[id=" + id + ", device=" + device + ", osVersion=" + osVersion + "]";
	}
}
