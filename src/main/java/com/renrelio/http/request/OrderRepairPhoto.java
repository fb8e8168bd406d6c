/*
 * Serializable pair of an order id and one imgs string; the constructor stores both as given,
 * without splitting or checking them.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 施工拍照：订单号与全部施工照片地址（逗号分隔）
 */
public class OrderRepairPhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderId = "";
	private String imgs = "";

	public OrderRepairPhoto(String orderId, String imgs) {
		this.orderId = orderId;
		this.imgs = imgs;
	}
}
