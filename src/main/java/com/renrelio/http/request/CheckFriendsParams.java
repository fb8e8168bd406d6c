/*
 * Serializable parameter holder for an owner, an IM user and a company id; all three come from the
 * constructor, and only imUser can be replaced afterwards through its setter.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 好友校验/添加/删除参数 */
public class CheckFriendsParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private String owner = "";
	private String imUser = "";
	private String companyId = "";

	public CheckFriendsParams(String owner, String imUser, String companyId) {
		this.owner = owner;
		this.imUser = imUser;
		this.companyId = companyId;
	}

	public String getOwner() {
		return owner;
	}

	public String getImUser() {
		return imUser;
	}

	public void setImUser(String imUser) {
		this.imUser = imUser;
	}

	public String getCompanyId() {
		return companyId;
	}
}
