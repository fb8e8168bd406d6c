/*
 * Group details record: ids, names, description, photos, owner and creation time as strings, plus
 * the member count and typeId as ints, all defaulting to empty or zero. typeId is the only field
 * with a setter, so it is the one value that can be changed after the record is filled.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 群详情 */
public class GroupDetailsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupId = "";
	private String groupName = "";
	private String desc = "";
	private String headPhoto = "";
	private String owner = "";
	private String userHeadPhoto = "";
	private String createTime = "";
	private int usersCount = 0;
	private int typeId = 0;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDesc() {
		return desc;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getOwner() {
		return owner;
	}

	public String getUserHeadPhoto() {
		return userHeadPhoto;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getUsersCount() {
		return usersCount;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
