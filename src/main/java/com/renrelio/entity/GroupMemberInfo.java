/*
 * Group member entry built from IM user, name and head photo. pinyin and letter start empty and
 * are set afterwards, so anything reading them sees empty strings until those setters run. The
 * head photo cannot be changed once constructed.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 群成员 */
public class GroupMemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imUser = "";
	private String name = "";
	private String headPhoto = "";
	private String pinyin = "";
	private String letter = "";

	/**
	 * Null arguments replace the empty-string defaults.
	 */
	public GroupMemberInfo(String imUser, String name, String headPhoto) {
		this.imUser = imUser;
		this.name = name;
		this.headPhoto = headPhoto;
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
}
