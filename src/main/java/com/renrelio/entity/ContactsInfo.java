/*
 * Holds one contact's name, mobile, head photo, IM user, pinyin and index letter, plus a friend
 * flag. Every string starts empty and the flag starts false, so getters on a contact built with
 * the no-arg constructor return empty strings and false, not null. headPhoto has only a getter, so
 * deserialisation fills it.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 通讯录联系人：好友或手机通讯录里的人 */
public class ContactsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name = "";
	private String mobile = "";
	private String headPhoto = "";
	private String imUser = "";
	private String pinyin = "";
	/**
	 * Index letter set by the caller; this class does not derive it from pinyin.
	 */
	private String letter = "";
	private boolean friend = false;

	public ContactsInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
