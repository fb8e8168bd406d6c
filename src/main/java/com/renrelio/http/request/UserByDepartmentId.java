/*
 * Serializable pair of a department id and an IM user; both are readable, and only the IM user can
 * be replaced after construction.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 部门员工参数 */
public class UserByDepartmentId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String departmentId = "";
	private String imUser = "";

	public UserByDepartmentId(String departmentId, String imUser) {
		this.departmentId = departmentId;
		this.imUser = imUser;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public String getImUser() {
		return imUser;
	}

	public void setImUser(String imUser) {
		this.imUser = imUser;
	}
}
