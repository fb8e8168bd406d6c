/*
 * Serializable pair of an IM user and a company id; both have getters, and only the IM user has a
 * setter, so the company stays fixed.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 好友列表参数 */
public class friendsParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imUser = "";
	private String companyId = "";

	public friendsParams(String imUser, String companyId) {
		this.imUser = imUser;
		this.companyId = companyId;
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
