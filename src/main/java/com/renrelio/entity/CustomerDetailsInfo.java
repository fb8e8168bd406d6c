/*
 * Holds one customer's details as nineteen strings, including numeric values such as points, card
 * balance and spending total. There are no setters and no constructor arguments, so only
 * reflection or deserialisation can fill the fields, which otherwise stay null.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 客户详情 */
public class CustomerDetailsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerId;
	private String name;
	private String mobile;
	private String sex;
	private String birthday;
	private String source;
	private String type;
	private String level;
	private String qq;
	private String weixin;
	private String note;
	private String storeName;
	private String serviceMan;
	private String createTime;
	private String followTime;
	/**
	 * point, pointTotal, cardMoney and expenseTotal are text; parse them before comparing or
	 * summing, since string order puts "10" before "9".
	 */
	private String point;
	private String pointTotal;
	private String cardMoney;
	private String expenseTotal;

	public String getCustomerId() {
		return customerId;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	public String getLevel() {
		return level;
	}

	public String getQq() {
		return qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getNote() {
		return note;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getServiceMan() {
		return serviceMan;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFollowTime() {
		return followTime;
	}

	public String getPoint() {
		return point;
	}

	public String getPointTotal() {
		return pointTotal;
	}

	public String getCardMoney() {
		return cardMoney;
	}

	public String getExpenseTotal() {
		return expenseTotal;
	}
}
