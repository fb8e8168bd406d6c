/*
 * Serializable holder for one company member: user id, name, its pinyin form, account, im user and
 * a selection flag.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**   
 * 类描述：公司人员信息
 */
public class CompanySalerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String userId = "";
	private String name = "";
	private String namePinyin = "";
	private String account = "";
	private String imUser = "";
	/**
	 * The one non-text field; the isChoose and setChoose accessors follow the JavaBean boolean
	 * pattern, so bean-based tools see a property named "choose".
	 */
	private boolean isChoose = false;
	
	/**
	 * Sets every field, including the selection flag; a null string argument replaces that field's
	 * empty-string default.
	 */
	public CompanySalerInfo(String userId, String name, String namePinyin,
			String account, String imUser, boolean isChoose) {
		super();
		this.userId = userId;
		this.name = name;
		this.namePinyin = namePinyin;
		this.account = account;
		this.imUser = imUser;
		this.isChoose = isChoose;
	}

	public String getImUser() {
		return imUser;
	}
	public void setImUser(String imUser) {
		this.imUser = imUser;
	}
	public boolean isChoose() {
		return isChoose;
	}
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNamePinyin() {
		return namePinyin;
	}
	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	@Override
	public String toString() {
		return "CompanySalerInfo [userId=" + userId + ", name=" + name
				+ ", namePinyin=" + namePinyin + ", account=" + account
				+ ", imUser=" + imUser + ", isChoose=" + isChoose + "]";
	}
	
}
