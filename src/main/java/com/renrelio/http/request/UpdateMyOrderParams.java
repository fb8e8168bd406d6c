/*
 * Serializable pair of an order id and a status string, both fixed by the constructor; the
 * explicit super() call only runs Object's constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 修改我的订单状态（-1为取消）
 */
public class UpdateMyOrderParams implements Serializable{
	private static final long serialVersionUID = 1L;
	//订单号
	private String id="";
	//订单状态
	private String status="";
	public UpdateMyOrderParams(String id, String status) {
		super();
		this.id = id;
		this.status = status;
	}
}
