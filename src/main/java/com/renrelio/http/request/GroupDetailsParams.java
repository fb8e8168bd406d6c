/*
 * Names a group whose details are wanted and, optionally, the current user's imUser, with two
 * constructors, accessors and a toString.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 查询群详情參數类
 * 
 */
public class GroupDetailsParams implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/** 参数1：群id*/
	private String groupId = "";
	/** 参数2：当前用户的imUser*/
	private String imUser = "";
	
	/**
	 * This form leaves imUser at its "" initializer, so the field holds an empty string rather
	 * than null until setImUser is called.
	 */
	public GroupDetailsParams(String groupId)
	{
		this.groupId = groupId;
	}
	
	public GroupDetailsParams(String groupId, String imUser)
	{
		this.groupId = groupId;
		this.imUser = imUser;
	}
	
	public String getImUser() {
		return imUser;
	}


	public void setImUser(String imUser) {
		this.imUser = imUser;
	}


	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return "GroupDetailsParams [groupId=" + groupId + ", imUser=" + imUser
				+ "]";
	}
	
	
	
}
