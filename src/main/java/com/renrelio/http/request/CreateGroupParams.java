/*
 * Serializable holder for the eight values of a group-creation request, all filled by one
 * constructor. Getters cover six of them, backPhoto and imUsers have none, and typeId is the only
 * field with a setter.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 建群参数 */
public class CreateGroupParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupName = "";
	private String desc = "";
	private String owner = "";
	private String companyId = "";
	private String headPhoto = "";
	private String backPhoto = "";
	private String imUsers = "";
	private String typeId = "";

	public CreateGroupParams(String groupName, String desc, String owner, String companyId, String headPhoto, String backPhoto, String imUsers, String typeId) {
		this.groupName = groupName;
		this.desc = desc;
		this.owner = owner;
		this.companyId = companyId;
		this.headPhoto = headPhoto;
		this.backPhoto = backPhoto;
		this.imUsers = imUsers;
		this.typeId = typeId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDesc() {
		return desc;
	}

	public String getOwner() {
		return owner;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getTypeId() {
		return typeId;
	}

	/**
	 * typeId is the only field that can change after construction; the other seven stay as the
	 * constructor set them.
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
