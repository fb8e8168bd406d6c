/*
 * Serializable wrapper for one company id, readable through a getter but fixed after construction.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 公司部门参数 */
public class DepartmentByCompany implements Serializable {

	private static final long serialVersionUID = 1L;
	private String companyId = "";

	public DepartmentByCompany(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return companyId;
	}
}
