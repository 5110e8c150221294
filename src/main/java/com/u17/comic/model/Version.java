/*
 * Holds the server's update-check answer as an object. It carries the version code and name,
 * change notes and update time, the package URL and file name, and its size. It also has flags for
 * whether the update is forced and whether the prompt should pop up. It is Serializable, so it can
 * be passed or stored whole.
 */
package com.u17.comic.model;

import java.io.Serializable;

/**
 * @desc 服务器检测更新返回的json数据 实体对象
 * 
 */
public class Version implements Serializable {
	
	/**
	 * A fixed id keeps serialized Version objects readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -6464776533746747041L;

	// 版本号
	private int code;
	// 版本名称
	private String name;
	// 更新描述
	private String updateContent;
	// 更新时间
	private long updateTime;
	// 最新版本文件URL地址
	private String apkUrl;
	/**
	 * File name for the downloaded package, kept separately from apkUrl.
	 */
	private String apkName;
	// 是否需要强制升级
	private boolean forceUpdate;
	// 版本更新检测弹窗是否弹出
	private boolean needPop;
	// 新版本的大小
	private int size;
	private long upperBounder;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	/**
	 * The accessors for updateTime are named getUdapteTime and setUdapteTime, so callers and any
	 * name-based mapping must use that spelling.
	 */
	public long getUdapteTime() {
		return updateTime;
	}

	public void setUdapteTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public boolean isNeedPop() {
		return needPop;
	}

	public void setNeedPop(boolean needPop) {
		this.needPop = needPop;
	}

	public long getUpperBounder() {
		return upperBounder;
	}

	public void setUpperBounder(long upperBounder) {
		this.upperBounder = upperBounder;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
}
