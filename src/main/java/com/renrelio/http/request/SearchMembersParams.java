/*
 * Serializable search request with owner, search text and department id. Owner and department are
 * readable through getters, the search text has none, and no field changes after construction.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 搜索员工参数 */
public class SearchMembersParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private String owner = "";
	private String temp = "";
	private String departmentId = "";

	public SearchMembersParams(String owner, String temp, String departmentId) {
		this.owner = owner;
		this.temp = temp;
		this.departmentId = departmentId;
	}

	public String getOwner() {
		return owner;
	}

	public String getDepartmentId() {
		return departmentId;
	}
}
