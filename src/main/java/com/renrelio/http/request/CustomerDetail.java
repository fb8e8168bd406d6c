/*
 * Serializable wrapper for one customer id, set only through the constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 客户详情查询参数 */
public class CustomerDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerId = "";

	public CustomerDetail(String customerId) {
		this.customerId = customerId;
	}
}
