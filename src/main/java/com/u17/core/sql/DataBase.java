/*
 * Plain holder for a database name and version; version starts at 1, name at null.
 */
package com.u17.core.sql;

/**
 *	数据库
 */
public class DataBase {
	private String name = null;
	private int version =1;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}

}
