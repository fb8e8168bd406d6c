/*
 * Holds one customer record as thirteen text fields, including name, mobile, level, points,
 * cardMoney, expense totals and the linked service staff member. The no-argument constructor
 * leaves every field as an empty string, and the full constructor sets all thirteen. toString
 * renders them in declaration order.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 客户实体类
 */
public class TransmitInfo implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Every field defaults to an empty string, so an object from the no-argument constructor never
	 * returns null from a getter until a setter stores null.
	 */
	private String createTime="";
	private String sex="";
	private String cardMoney="";
	private String type="";
	private String serviceManId="";
	private String serviceMan="";
	/**
	 * point and pointTotal are separate strings: nothing here keeps pointTotal in step when point
	 * changes, and numeric use needs parsing, which fails on the empty default.
	 */
	private String point="";
	private String customerId="";
	private String level="";
	private String pointTotal="";
	private String name="";
	private String expenseTotal="";
	private String mobile="";
	
	public TransmitInfo()
	{
		super();
	}

	/**
	 * Thirteen Strings are taken by position, in the same order as the field declarations;
	 * swapping two of them, such as name and mobile, still compiles and silently stores each in
	 * the other's field.
	 */
	public TransmitInfo(String createTime, String sex,
			String cardMoney, String type, String serviceManId,
			String serviceMan, String point, String customerId,
			String level, String pointTotal, String name,
			String expenseTotal, String mobile)
	{
		super();
		this.createTime = createTime;
		this.sex = sex;
		this.cardMoney = cardMoney;
		this.type = type;
		this.serviceManId = serviceManId;
		this.serviceMan = serviceMan;
		this.point = point;
		this.customerId = customerId;
		this.level = level;
		this.pointTotal = pointTotal;
		this.name = name;
		this.expenseTotal = expenseTotal;
		this.mobile = mobile;
	}
	
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getSex()
	{
		return sex;
	}
	public void setSex(String sex)
	{
		this.sex = sex;
	}
	public String getCardMoney()
	{
		return cardMoney;
	}
	public void setCardMoney(String cardMoney)
	{
		this.cardMoney = cardMoney;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getServiceManId()
	{
		return serviceManId;
	}
	public void setServiceManId(String serviceManId)
	{
		this.serviceManId = serviceManId;
	}
	public String getServiceMan()
	{
		return serviceMan;
	}
	public void setServiceMan(String serviceMan)
	{
		this.serviceMan = serviceMan;
	}
	public String getPoint()
	{
		return point;
	}
	public void setPoint(String point)
	{
		this.point = point;
	}
	public String getCustomerId()
	{
		return customerId;
	}
	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
	}
	public String getLevel()
	{
		return level;
	}
	public void setLevel(String level)
	{
		this.level = level;
	}
	public String getPointTotal()
	{
		return pointTotal;
	}
	public void setPointTotal(String pointTotal)
	{
		this.pointTotal = pointTotal;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getExpenseTotal()
	{
		return expenseTotal;
	}
	public void setExpenseTotal(String expenseTotal)
	{
		this.expenseTotal = expenseTotal;
	}
	public String getMobile()
	{
		return mobile;
	}
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	/**
	 * Produces "TransmitInfo [createTime=..., ..., mobile=...]" with all thirteen values; on a
	 * default object each value is blank, as in "name=, mobile=".
	 */
	@Override
	public String toString()
	{
		return "TransmitInfo [createTime=" + createTime + ", sex=" + sex
				+ ", cardMoney=" + cardMoney + ", type=" + type
				+ ", serviceManId=" + serviceManId + ", serviceMan="
				+ serviceMan + ", point=" + point + ", customerId="
				+ customerId + ", level=" + level + ", pointTotal="
				+ pointTotal + ", name=" + name + ", expenseTotal="
				+ expenseTotal + ", mobile=" + mobile + "]";
	}
	
}
