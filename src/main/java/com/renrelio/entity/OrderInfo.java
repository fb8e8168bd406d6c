/*
 * Serializable summary of one order, held as twelve string fields. It is built either empty with
 * the no-argument constructor or in full with the twelve-argument one, then read and changed
 * through getters and setters. Only the no-argument path keeps the empty-string defaults, and
 * toString prints all twelve fields.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {
	/**
	 * Fixed version id; when deserializing, fields missing from the stream come back null, not the
	 * empty string, since the initializers do not run.
	 */
	private static final long serialVersionUID = 1L;
	private String customerName = ""; // -客户名称,
	private String orderPid = ""; // -订单编码,
	private String saler = "";// -业务员,
	private String createTime = "";// -订单创建时间,
	private String itemName = ""; // -服务项目,
	private String onlineFlag = "";// -订单类型，1线上，0线下,
	private String paidFlag = "";// -支付状态,
	private String status = "";// -订单状态,
	/**
	 * The amount is a string, so nothing here parses it, rounds it or totals it.
	 */
	private String orderMoney = ""; // -订单金额,
	private String customerMobile = ""; // -客户手机号/固话
	private String builder = ""; // -施工人
	private String buildEndTime = ""; // 施工完成时间

	// 成员构造方法
	public OrderInfo() {
	}

	// 成员构造方法
	public OrderInfo(String customerName, String orderPid, String saler,
			String createTime, String itemName, String onlineFlag,
			String paidFlag, String status, String orderMoney,
			String customerMobile,String builder,String buildEndTime) {
		// Every field is assigned from the arguments, so null arguments replace the empty-string
		// defaults. Use the no-argument constructor to get all fields as empty strings and fill
		// them in later with setters.
		this.customerName = customerName;
		this.orderPid = orderPid;
		this.saler = saler;
		this.createTime = createTime;
		this.itemName = itemName;
		this.onlineFlag = onlineFlag;
		this.paidFlag = paidFlag;
		this.status = status;
		this.orderMoney = orderMoney;
		this.customerMobile = customerMobile;
		this.builder = builder;
		this.buildEndTime = buildEndTime;
	}

	// get ,set
	public String getBuildEndTime() {
		// Accessors return and store fields unchanged, with no validation of format or emptiness.
		return buildEndTime;
	}

	public void setBuildEndTime(String buildEndTime) {
		this.buildEndTime = buildEndTime;
	}

	public String getBuilder() {
		return builder;
	}

	public void setBuilder(String builder) {
		this.builder = builder;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getOrderPid() {
		return orderPid;
	}

	public void setOrderPid(String orderPid) {
		this.orderPid = orderPid;
	}

	public String getSaler() {
		return saler;
	}

	public void setSaler(String saler) {
		this.saler = saler;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getOnlineFlag() {
		return onlineFlag;
	}

	public void setOnlineFlag(String onlineFlag) {
		this.onlineFlag = onlineFlag;
	}

	public String getPaidFlag() {
		return paidFlag;
	}

	public void setPaidFlag(String paidFlag) {
		this.paidFlag = paidFlag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	@Override
	public String toString() {
		// Lists the twelve fields in declaration order as name=value pairs; a null field prints as
		// null.
		return "OrderInfo [customerName=" + customerName + ", orderPid="
				+ orderPid + ", saler=" + saler + ", createTime=" + createTime
				+ ", itemName=" + itemName + ", onlineFlag=" + onlineFlag
				+ ", paidFlag=" + paidFlag + ", status=" + status
				+ ", orderMoney=" + orderMoney + ", customerMobile="
				+ customerMobile + ", builder=" + builder + ", buildEndTime="
				+ buildEndTime + "]";
	}
}
