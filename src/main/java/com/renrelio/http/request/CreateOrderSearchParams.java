/*
 * Serializable pair of a company id and one free search text; both are set only through the
 * constructor and have no getters.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 开单时按客户手机号或车牌号检索的参数
 */
public class CreateOrderSearchParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 公司id */
	private String companyId = "";
	/** 手机号或车牌号 */
	private String temp = "";

	public CreateOrderSearchParams(String companyId, String temp) {
		this.companyId = companyId;
		this.temp = temp;
	}
}
