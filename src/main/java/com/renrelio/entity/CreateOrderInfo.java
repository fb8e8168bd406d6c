/*
 * Serializable holder for the data behind placing an order: customer identity, points, card
 * balance, spending total, mobile, three flags kept as strings, and a list of PackageInfo entries.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.List;

/**   
 * 类描述：下单信息
 */
public class CreateOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String point = "";
	private String customerId = "";
	private String cardMoney = "";
	private String name = "";
	private String memberFlag = "";
	private String expenseTotal = "";
	private String mobile = "";
	private String biyouteFlag = "";
	private String huliFlag = "";
	/**
	 * The only field without a default, so it stays null unless the constructor or setter supplies
	 * a list. The getter returns this same list object, so changes made through it show here.
	 * Serializing this object also serializes the list and each element, which fails at runtime if
	 * either is not Serializable.
	 */
	private List<PackageInfo> setmenus;

	
	/**
	 * Parameter order differs from the order of the field declarations: mobile comes before
	 * biyouteFlag, huliFlag and the list. Callers must follow this signature, since swapped String
	 * arguments compile without error.
	 */
	public CreateOrderInfo(String point, String customerId, String cardMoney,
			String name, String memberFlag, String expenseTotal, String mobile,
			String biyouteFlag, String huliFlag, List<PackageInfo> setmenus) {
		super();
		this.point = point;
		this.customerId = customerId;
		this.cardMoney = cardMoney;
		this.name = name;
		this.memberFlag = memberFlag;
		this.expenseTotal = expenseTotal;
		this.mobile = mobile;
		this.setmenus = setmenus;
		this.huliFlag = huliFlag;
		this.biyouteFlag = biyouteFlag;
	}

	/**
	 * The flags are plain text; this class gives them no meaning and does no parsing.
	 */
	public String getBiyouteFlag() {
		return biyouteFlag;
	}
	public void setBiyouteFlag(String biyouteFlag) {
		this.biyouteFlag = biyouteFlag;
	}
	public String getHuliFlag() {
		return huliFlag;
	}
	public void setHuliFlag(String huliFlag) {
		this.huliFlag = huliFlag;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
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
	public String getMemberFlag() {
		return memberFlag;
	}
	public void setMemberFlag(String memberFlag) {
		this.memberFlag = memberFlag;
	}
	public String getExpenseTotal() {
		return expenseTotal;
	}
	public void setExpenseTotal(String expenseTotal) {
		this.expenseTotal = expenseTotal;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public List<PackageInfo> getSetmenus() {
		return setmenus;
	}
	public void setSetmenus(List<PackageInfo> setmenus) {
		this.setmenus = setmenus;
	}


	/**
	 * Prints every field, with the package list rendered by its own toString, so the output grows
	 * with the list's length.
	 */
	@Override
	public String toString() {
		return "CreateOrderInfo [point=" + point + ", customerId=" + customerId
				+ ", cardMoney=" + cardMoney + ", name=" + name
				+ ", memberFlag=" + memberFlag + ", expenseTotal="
				+ expenseTotal + ", mobile=" + mobile + ", biyouteFlag="
				+ biyouteFlag + ", huliFlag=" + huliFlag + ", setmenus="
				+ setmenus + "]";
	}
	
}
