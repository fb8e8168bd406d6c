/*
 * Group notice record: id, group id and name, owner, author name, title, body text, image and
 * creation time, all strings that default to empty. There is no constructor, and only userName and
 * title have setters; every other value is fixed once the record is filled.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 群公告 */
public class GroupNoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id = "";
	private String groupId = "";
	private String groupName = "";
	private String owner = "";
	private String userName = "";
	private String title = "";
	private String context = "";
	private String img = "";
	private String createTime = "";

	public String getId() {
		return id;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public String getImg() {
		return img;
	}

	public String getCreateTime() {
		return createTime;
	}
}
