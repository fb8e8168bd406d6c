/*
 * Profile of a chat contact or member: friend flag, name, photo, company and department, IM user,
 * mobile, company id and role, all strings. The constructor takes all nine in this fixed order.
 * Because every parameter is a String, swapping two arguments still compiles but stores values in
 * the wrong fields. Name, imUser and mobile can be changed later; the rest stay as constructed.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 聊天对象/成员的资料 */
public class Memberinfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Held as a string, not a boolean, so callers must compare its text rather than test it as a
	 * flag.
	 */
	private String isFriend = "";
	private String name = "";
	private String headPhoto = "";
	private String companyName = "";
	private String departmentName = "";
	private String imUser = "";
	private String mobile = "";
	private String companyId = "";
	private String roleName = "";

	public Memberinfo(String isFriend, String name, String headPhoto, String companyName, String departmentName, String imUser, String mobile, String companyId, String roleName) {
		this.isFriend = isFriend;
		this.name = name;
		this.headPhoto = headPhoto;
		this.companyName = companyName;
		this.departmentName = departmentName;
		this.imUser = imUser;
		this.mobile = mobile;
		this.companyId = companyId;
		this.roleName = roleName;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getImUser() {
		return imUser;
	}

	public void setImUser(String imUser) {
		this.imUser = imUser;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getRoleName() {
		return roleName;
	}
}
