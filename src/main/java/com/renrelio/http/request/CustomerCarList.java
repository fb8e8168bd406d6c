package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 客户车辆列表查询参数
 */
public class CustomerCarList implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 客户id */
	private String customerId = "";
	/** 页码 */
	private String page = "";
	/** 每页条数 */
	private String line = "";

	public CustomerCarList(String customerId, String page, String line) {
		this.customerId = customerId;
		this.page = page;
		this.line = line;
	}
}
