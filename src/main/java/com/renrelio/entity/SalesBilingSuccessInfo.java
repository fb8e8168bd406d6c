/*
 * Carries the details of one completed checkout as a serializable record: the constructor sets all
 * seven text fields, the accessors read or replace them, and toString renders them for logging.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 结账成功信息实体类
 */
public class SalesBilingSuccessInfo implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * No field has an initializer, so a field holds null whenever the constructor receives null,
	 * and nothing here converts or checks values such as orderMoney or paidFlag.
	 */
	private String customerName; //客户名称
	private String orderPid; //单号
	private String createTime; //时间
	private String paidFlag; //支付标志
	private String customerMobile; //客户电话
	private String status; //状态
	private String orderMoney; //订单金额
	
	/**
	 * All seven parameters are Strings taken by position, so passing customerMobile where orderPid
	 * belongs still compiles and stores each value in the wrong field.
	 */
	public SalesBilingSuccessInfo(String customerName, String orderPid,
			String createTime, String paidFlag, String customerMobile,
			String status, String orderMoney)
	{
		super();
		this.customerName = customerName;
		this.orderPid = orderPid;
		this.createTime = createTime;
		this.paidFlag = paidFlag;
		this.customerMobile = customerMobile;
		this.status = status;
		this.orderMoney = orderMoney;
	}

	public String getCustomerName()
	{
		return customerName;
	}
	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}
	public String getOrderPid()
	{
		return orderPid;
	}
	public void setOrderPid(String orderPid)
	{
		this.orderPid = orderPid;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getPaidFlag()
	{
		return paidFlag;
	}
	public void setPaidFlag(String paidFlag)
	{
		this.paidFlag = paidFlag;
	}
	public String getCustomerMobile()
	{
		return customerMobile;
	}
	public void setCustomerMobile(String customerMobile)
	{
		this.customerMobile = customerMobile;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getOrderMoney()
	{
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney)
	{
		this.orderMoney = orderMoney;
	}

	/**
	 * Prints each field as name=value in declaration order, with null shown as the word null; for
	 * example, an order with orderPid 42 and no mobile yields "..., orderPid=42, ...,
	 * customerMobile=null, ...".
	 */
	@Override
	public String toString()
	{
		return "SalesBilingSuccessInfo [customerName=" + customerName
				+ ", orderPid=" + orderPid + ", createTime=" + createTime
				+ ", paidFlag=" + paidFlag + ", customerMobile="
				+ customerMobile + ", status=" + status + ", orderMoney="
				+ orderMoney + "]";
	}
	
}
