/*
 * Fixed Chinese messages for missing network, missing SD card and full SD card.
 */
package com.u17.core.error;

public class ExceptionMessageTrans {
	public static final String MSG_NONET = "没有网络连接";
	public static final String MSG_NOSD = " 没有SD卡";
	public static final String MSG_NOSPACE = "SD卡空间不足";
}
