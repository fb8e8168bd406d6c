/*
 * Serializable wrapper for one order id, set only through the constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 订单详情请求：订单号
 */
public class OrderDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId = "";

	public OrderDetails(String orderId) {
		this.orderId = orderId;
	}
}
