/*
 * Serializable dispatch request bundling an order id with a builder's id and name; the constructor
 * fixes all three.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 派单：订单号、施工员Id、施工员
 */
public class SendOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId = "";
	private String builderId = "";
	private String builder = "";

	public SendOrder(String orderId, String builderId, String builder) {
		this.orderId = orderId;
		this.builderId = builderId;
		this.builder = builder;
	}
}
