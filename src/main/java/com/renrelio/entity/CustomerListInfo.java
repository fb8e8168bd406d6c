/*
 * Carries one customer's list data as twelve String fields, each starting as an empty string. It
 * has a no-argument constructor, a full constructor and plain getters and setters that pass values
 * in and out without checks. Values such as points, card money and expense totals are kept as
 * text, so any arithmetic or formatting is left to callers.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class CustomerListInfo implements Serializable{
	
	
	/**
	 * A fixed id keeps serialized forms compatible across field changes. Fields missing from an
	 * older stream deserialize as null rather than "", since initialisers are skipped on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	private String point = "";
	private String saler = "";
	private String sex = "";
	private String pointTotal = "";
	private String customerId = "" ;
	private String cardMoney = "" ;
	private String name = "" ;
	private String expenseTotal =  "" ;
	private String type =  "" ;
	private String	mobile = "" ;
	private String	level = "" ;
	//客户专属的服务经理id
	private String serviceManId = "" ;
	/**
	 * Leaves every field at its empty-string initial value.
	 */
	public CustomerListInfo() { }
	
	
	
	/**
	 * Takes all twelve fields as Strings in declaration order, ending with level and serviceManId.
	 * Because every type is the same, a swapped argument compiles and is stored in the wrong
	 * field.
	 */
	public CustomerListInfo(String point, String saler, String sex, String pointTotal, String customerId,
			String cardMoney, String name, String expenseTotal, String type, String mobile, String level, String serviceManId) {
		super();
		// Arguments are stored unchanged, so a null argument overrides the empty-string default.
		this.point = point;
		this.saler = saler;
		this.sex = sex;
		this.pointTotal = pointTotal;
		this.customerId = customerId;
		this.cardMoney = cardMoney;
		this.name = name;
		this.expenseTotal = expenseTotal;
		this.type = type;
		this.mobile = mobile;
		this.level = level;
		this.serviceManId = serviceManId;
	}
	
	

	public String getLevel() {
		return level;
	}



	public void setLevel(String level) {
		this.level = level;
	}

	public String getServiceManId() {
		return serviceManId;
	}



	public void setServiceManId(String serviceManId) {
		this.serviceManId = serviceManId;
	}



	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getSaler() {
		return saler;
	}
	public void setSaler(String saler) {
		this.saler = saler;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPointTotal() {
		return pointTotal;
	}
	public void setPointTotal(String pointTotal) {
		this.pointTotal = pointTotal;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getCardMoney() {
		return cardMoney;
	}
	public void setCardMoney(String cardMoney) {
		this.cardMoney = cardMoney;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getExpenseTotal() {
		return expenseTotal;
	}
	public void setExpenseTotal(String expenseTotal) {
		this.expenseTotal = expenseTotal;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	
	
	@Override
	public String toString() {
		// The text lists eleven fields and leaves out serviceManId, so that value does not appear
		// in logged output.
		return "CustomerListInfo [point=" + point + ", saler=" + saler + ", sex=" + sex + ", pointTotal=" + pointTotal
				+ ", customerId=" + customerId + ", cardMoney=" + cardMoney + ", name=" + name + ", expenseTotal="
				+ expenseTotal + ", type=" + type + ", mobile=" + mobile + ", level=" + level + "]";
	}
	
	
	
}
