/*
 * Employee entry listed under a department or store. Besides the profile fields it carries list
 * state: parentId links the entry to its department node, pinyin and letter are set after loading,
 * and choose records whether the entry is ticked in a selection list. isFriend is a string, not a
 * boolean.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 部门/门店员工 */
public class UserByDepartmentIdInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId = "";
	private String imUser = "";
	private String name = "";
	private String headPhoto = "";
	private String mobile = "";
	private String departmentName = "";
	private String isFriend = "";
	private String parentId = "";
	private String pinyin = "";
	private String letter = "";
	/**
	 * Starts false and is changed only through setChoose. The selection is kept on the entry
	 * object itself, so it lasts as long as the list holds the same objects.
	 */
	private boolean choose = false;

	public String getUserId() {
		return userId;
	}

	public String getImUser() {
		return imUser;
	}

	public void setImUser(String imUser) {
		this.imUser = imUser;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
