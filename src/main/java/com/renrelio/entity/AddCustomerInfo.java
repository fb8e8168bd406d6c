/*
 * Serializable holder for one customer record: identity, contact, store, service staff, card
 * balance, points, spending totals and follow-up time, all held as strings with plain getters and
 * setters.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**   
 * 类描述：添加客户信息
 */
public class AddCustomerInfo implements Serializable {
	/**
	 * Fixed at 1 so Java serialization keeps reading objects written before compatible field
	 * changes; changing it makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, but the only constructor overwrites all of them, so
	 * any null argument leaves that field null rather than "".
	 */
	private String createTime = "";
	private String birthday = "";
	private String sex = "";
	private String storeName = "";
	/**
	 * Money, point and total amounts are text exactly as supplied; nothing here parses or
	 * validates them, so any arithmetic needs the caller to convert first.
	 */
	private String cardMoney = "";
	private String followTime = "";
	private String type = "";
	/**
	 * The id and the name of the service person are set independently; nothing keeps them in step.
	 */
	private String serviceManId = "";
	private String serviceMan = "";
	private String point = "";
	private String customerId = "";
	private String level = "";
	private String pointTotal = "";
	private String source = "";
	private String name = "";
	private String expenseTotal = "";
	private String storeId = "";
	private String mobile = "";

	
	/**
	 * Takes all eighteen fields in declaration order. Since every parameter is a String, the
	 * compiler cannot catch two swapped arguments, so calls must match this order exactly; for
	 * example, passing mobile before storeId silently stores the phone number as the store id.
	 */
	public AddCustomerInfo(String createTime, String birthday, String sex,
			String storeName, String cardMoney, String followTime,
			String type, String serviceManId, String serviceMan, String point,
			String customerId, String level, String pointTotal, String source,
			String name, String expenseTotal, String storeId, String mobile) {
		super();
		this.createTime = createTime;
		this.birthday = birthday;
		this.sex = sex;
		this.storeName = storeName;
		this.cardMoney = cardMoney;
		this.followTime = followTime;
		this.type = type;
		this.serviceManId = serviceManId;
		this.serviceMan = serviceMan;
		this.point = point;
		this.customerId = customerId;
		this.level = level;
		this.pointTotal = pointTotal;
		this.source = source;
		this.name = name;
		this.expenseTotal = expenseTotal;
		this.storeId = storeId;
		this.mobile = mobile;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getCardMoney() {
		return cardMoney;
	}
	public void setCardMoney(String cardMoney) {
		this.cardMoney = cardMoney;
	}
	public String getFollowTime() {
		return followTime;
	}
	public void setFollowTime(String followTime) {
		this.followTime = followTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getServiceManId() {
		return serviceManId;
	}
	public void setServiceManId(String serviceManId) {
		this.serviceManId = serviceManId;
	}
	public String getServiceMan() {
		return serviceMan;
	}
	public void setServiceMan(String serviceMan) {
		this.serviceMan = serviceMan;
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
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getPointTotal() {
		return pointTotal;
	}
	public void setPointTotal(String pointTotal) {
		this.pointTotal = pointTotal;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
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
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Prints every field by name in declaration order; null fields appear as the text "null".
	 */
	@Override
	public String toString() {
		return "AddCustomerInfo [createTime=" + createTime + ", birthday="
				+ birthday + ", sex=" + sex + ", storeName=" + storeName
				+ ", cardMoney=" + cardMoney + ", followTime=" + followTime
				+ ", type=" + type + ", serviceManId=" + serviceManId
				+ ", serviceMan=" + serviceMan + ", point=" + point
				+ ", customerId=" + customerId + ", level=" + level
				+ ", pointTotal=" + pointTotal + ", source=" + source
				+ ", name=" + name + ", expenseTotal=" + expenseTotal
				+ ", storeId=" + storeId + ", mobile=" + mobile + "]";
	}
}
