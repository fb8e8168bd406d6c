/*
 * Carries the two values needed to add members to a group: the group id, and the new members'
 * imUser values joined into one string, with accessors and a toString.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 群成员增加功能类
 *
 */
public class AddMembersParams implements Serializable{
	

	private static final long serialVersionUID = 1L;
	/** 1.群id（groupId）（必填）--- IMGroup*/
	private String groupId = "";
	/** 2.新加入的成员的imUser（String）(单个成员格式：userId 多个成员以逗号分隔 格式：userId1,userId2)（必填）*/
	private String imUsers = "";
	
	public AddMembersParams(String groupId, String imUsers)
	{
		this.groupId = groupId;
		// imUsers is stored exactly as passed; no splitting on commas, trimming or removal of
		// duplicates happens here.
		this.imUsers = imUsers;
	}
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getImUsers() {
		return imUsers;
	}
	public void setImUsers(String imUsers) {
		this.imUsers = imUsers;
	}
	@Override
	public String toString() {
		return "AddMembersParams [groupId=" + groupId + ", imUsers=" + imUsers
				+ "]";
	}
	
}
