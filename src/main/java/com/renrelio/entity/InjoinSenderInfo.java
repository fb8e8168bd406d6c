/*
 * Holds a sender's profile as six Strings: a friend flag, mobile, head photo, user id, imUser and
 * name. The only constructor takes all six, so there is no no-argument form, and there is no
 * toString override, so logging shows Object's default text.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class InjoinSenderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The friend flag is kept as a String, not a boolean. The class puts no limit on its values,
	 * and its getter is named getIsFriend.
	 */
	private String isFriend = "" ;
	private String mobile = "" ;
	private String headPhoto = "" ;
	private String userId = "" ;
	private String imUser = "" ;
	private String name = "" ;
	
	
	/**
	 * The six String parameters follow field order. Nulls are stored unchanged, replacing the
	 * empty-string defaults.
	 */
	public InjoinSenderInfo(String isFriend, String mobile, String headPhoto, String userId, String imUser,
			String name) {
		super();
		this.isFriend = isFriend;
		this.mobile = mobile;
		this.headPhoto = headPhoto;
		this.userId = userId;
		this.imUser = imUser;
		this.name = name;
	}


	public String getIsFriend() {
		return isFriend;
	}


	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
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


	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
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
	
	
}
