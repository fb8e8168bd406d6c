/*
 * Serializable customer-list query whose two constructors fill different filter sets.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 客户列表查询参数（未选的筛选条件为空字符串） */
public class CustomerList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String companyId = "";
	private String type = "";
	private String level = "";
	private String page = "";
	private String serviceManId = "";
	private String source = "";
	private String orderBy = "";
	private String search = "";

	/**
	 * Filter form: sets type, level, source and orderBy, and leaves search empty.
	 */
	public CustomerList(String companyId, String type, String level, String page, String serviceManId, String source, String orderBy) {
		this.companyId = companyId;
		this.type = type;
		this.level = level;
		this.page = page;
		this.serviceManId = serviceManId;
		this.source = source;
		this.orderBy = orderBy;
	}

	/**
	 * Search form: sets the search text, and leaves type, level, source and orderBy empty.
	 */
	public CustomerList(String companyId, String page, String serviceManId, String search) {
		this.companyId = companyId;
		this.page = page;
		this.serviceManId = serviceManId;
		this.search = search;
	}
}
