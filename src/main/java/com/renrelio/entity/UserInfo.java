/*
 * Logged-in user record with id, name, mobile, IM user and head photo. There are no initializers
 * and no setters, so each field is null until filled from outside.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 登录用户 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String name;
	private String mobile;
	private String imUser;
	private String headPhoto;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getImUser() {
		return imUser;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}
}
