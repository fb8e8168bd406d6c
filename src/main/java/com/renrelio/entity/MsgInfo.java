/*
 * One row of the online order list, carried inside OrderByIdBack.msg. Every value, including money
 * and item count, is a string. Callers must parse orderMoney and itemCount before doing
 * arithmetic, and an empty string is what they get when no value was filled in.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 线上订单列表的一行
 */
public class MsgInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderPid = ""; // 订单编码
	private String createTime = ""; // 下单时间
	private String customerMobile = ""; // 客户手机号
	private String customerName = ""; // 客户名称
	private String storeName = ""; // 门店名称
	private String orderMoney = ""; // 订单金额
	private String itemName = ""; // 商品/服务名称
	private String itemCount = ""; // 数量

	public String getOrderPid() {
		return orderPid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemCount() {
		return itemCount;
	}
}
