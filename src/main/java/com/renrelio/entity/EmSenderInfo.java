/*
 * Sender profile attached to a chat message: head photo, IM user, user id, display name and role
 * name, all strings set together by the constructor. Only imUser and name can be replaced later.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 环信消息里的发送者资料 */
public class EmSenderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headPhoto = "";
	private String imUser = "";
	private String userId = "";
	private String name = "";
	private String roleName = "";

	/**
	 * Arguments are stored as given, so a null argument replaces the empty-string default.
	 */
	public EmSenderInfo(String headPhoto, String imUser, String userId, String name, String roleName) {
		this.headPhoto = headPhoto;
		this.imUser = imUser;
		this.userId = userId;
		this.name = name;
		this.roleName = roleName;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getImUser() {
		return imUser;
	}

	public void setImUser(String imUser) {
		this.imUser = imUser;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoleName() {
		return roleName;
	}
}
