/*
 * Serializable query for a paged order list, carrying company, store, page, search text, status
 * and an online flag. The constructor sets all six together, and none of them has a getter.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 线上订单列表：公司、门店、页码、搜索内容、订单状态、线上标志
 */
public class OrderByIdParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String companyId = "";
	private String storeId = "";
	private String page = "";
	private String temp = "";
	private String status = "";
	private String onlineFlag = "";

	public OrderByIdParams(String companyId, String storeId, String page, String temp, String status, String onlineFlag) {
		this.companyId = companyId;
		this.storeId = storeId;
		this.page = page;
		this.temp = temp;
		this.status = status;
		this.onlineFlag = onlineFlag;
	}
}
