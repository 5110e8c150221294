/*
 * User profile model holding a username, an email and a sex code stored as an int, built on
 * AbstractBaseModel from the core sql package.
 */
package com.u17.comic.model;

import com.u17.core.sql.AbstractBaseModel;

/**
 * 用户信息(UserInfoBean)
 * 
 */
public class UserInfoBean extends AbstractBaseModel {
	private String username;
	private String email;
	private int sex;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
