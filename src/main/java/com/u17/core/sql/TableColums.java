/*
 * Describes one table column and renders it as a column definition fragment of name, type and
 * optional default.
 */
package com.u17.core.sql;

/**
 *	表的字段
 */
public class TableColums {
	private String name = null;
	/**
	 * text
	 * <br/>integer
	 */
	private String type = null;
	/**
	 * 默认值
	 */
	private String value = null;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		// E.g. name age, type integer, value 0 gives "age integer default 0"; a null name or type
		// prints as "null".
		builder.append(this.name).append(" ").append(this.type);
		if(this.value!=null){
			builder.append(" default ").append(value);
		}
		return builder.toString();
	}
	

}
