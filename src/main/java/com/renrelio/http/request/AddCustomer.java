/*
 * Request body for creating a customer: company, store, mobile, name, sex and the service
 * adviser's id and name, all strings set only through the constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 新增客户参数
 */
public class AddCustomer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String companyId = "";
	/** 门店id */
	private String storeId = "";
	private String mobile = "";
	private String name = "";
	/** 1男 2女 */
	private String sex = "";
	/** 服务顾问id */
	private String serviceManId = "";
	/** 服务顾问 */
	private String serviceMan = "";

	/**
	 * All seven parameters are strings, so the compiler does not catch arguments passed in the
	 * wrong order.
	 */
	public AddCustomer(String companyId, String storeId, String mobile, String name, String sex, String serviceManId, String serviceMan) {
		this.companyId = companyId;
		this.storeId = storeId;
		this.mobile = mobile;
		this.name = name;
		this.sex = sex;
		this.serviceManId = serviceManId;
		this.serviceMan = serviceMan;
	}
}
