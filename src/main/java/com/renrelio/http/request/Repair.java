/*
 * Serializable wrapper for one order id, set only through the constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 开始施工 / 完工请求：订单号
 */
public class Repair implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId = "";

	public Repair(String orderId) {
		this.orderId = orderId;
	}
}
