/*
 * Serializable paging parameters for a department's staff list. The two-argument constructor
 * leaves pageSize as the empty string, while the three-argument form sets it explicitly.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 门店人员列表参数
 */
public class CompanySaler implements Serializable {
	private static final long serialVersionUID = 1L;
	// 门店id
	private String departmentId = "";
	// 页码
	private String page = "";
	// 每页数量
	private String pageSize = "";

	public CompanySaler(String departmentId, String page) {
		this.departmentId = departmentId;
		this.page = page;
	}

	public CompanySaler(String departmentId, String page, String pageSize) {
		this.departmentId = departmentId;
		this.page = page;
		this.pageSize = pageSize;
	}
}
