/*
 * Order record with id, goods name, creation time, payment status and total, all read-only
 * strings. payStatus must be compared as text such as "1", not as a number.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 我的订单（门店向平台购买的服务订单）
 */
public class MyOrderInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//订单号
	private String id="";
	//商品名称
	private String goodsName="";
	//下单时间 yyyy-MM-dd HH:mm:ss
	private String creatTime="";
	//支付状态：0未支付，1已支付
	private String payStatus="";
	//订单金额
	private String totalMoney="";
	public String getId() {
		return id;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
}
