/*
 * Serializable holder for one product line of an order. Its ten string fields are set all at once
 * by the single constructor, then read or replaced through getters and setters.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 订单详情项信息
 */
public class OrderDetailsItemInfo implements Serializable{
	/**
	 * Fixed version id; on deserialization, fields missing from the stream come back null, because
	 * the initializers below are skipped.
	 */
	private static final long serialVersionUID = 1L;
	private String itemCode = ""; // -商品编码,
	private String itemName = ""; // -商品名称,
	/**
	 * The "1" default never takes effect, because the only constructor always assigns itemType;
	 * nothing here checks that the value is one of those listed.
	 */
	private String itemType = "1"; // -商品类型，0配件，1服务.2组合产品,
	private String currentPrice = "";// -零售价,
	private String setupPrice = "";// -施工价,
	private String costPrice = ""; // -成本价,
	private String activityId = ""; // -活动id,
	private String itemImg = ""; // -产品图片,
	/**
	 * A string count; callers must parse it and handle empty or non-numeric text.
	 */
	private String itemCount = ""; // -购买数量,
	private String storeItemPid = ""; // -配件编码
	
	//成员构造方法
		public OrderDetailsItemInfo(String itemCode, String itemName,
				String itemType, String currentPrice, String setupPrice,
				String costPrice, String activityId, String itemImg,
				String itemCount, String storeItemPid) {
			// Every argument is stored as given, so null replaces the field's default; the
			// arguments are positional and all share the type String.
			this.itemCode = itemCode;
			this.itemName = itemName;
			this.itemType = itemType;
			this.currentPrice = currentPrice;
			this.setupPrice = setupPrice;
			this.costPrice = costPrice;
			this.activityId = activityId;
			this.itemImg = itemImg;
			this.itemCount = itemCount;
			this.storeItemPid = storeItemPid;
		}
		
		//get  set 方法
		public String getStoreItemPid() {
			// Getters and setters store and return values unchanged. The class defines no
			// toString, so printing an instance gives Object's default class-name-and-hash text.
			return storeItemPid;
		}


		public void setStoreItemPid(String storeItemPid) {
			this.storeItemPid = storeItemPid;
		}


		public String getItemCode() {
			return itemCode;
		}
		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}
		public String getItemName() {
			return itemName;
		}
		public void setItemName(String itemName) {
			this.itemName = itemName;
		}
		public String getItemType() {
			return itemType;
		}
		public void setItemType(String itemType) {
			this.itemType = itemType;
		}
		public String getCurrentPrice() {
			return currentPrice;
		}
		public void setCurrentPrice(String currentPrice) {
			this.currentPrice = currentPrice;
		}
		public String getSetupPrice() {
			return setupPrice;
		}
		public void setSetupPrice(String setupPrice) {
			this.setupPrice = setupPrice;
		}
		public String getCostPrice() {
			return costPrice;
		}
		public void setCostPrice(String costPrice) {
			this.costPrice = costPrice;
		}
		public String getActivityId() {
			return activityId;
		}
		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}
		public String getItemImg() {
			return itemImg;
		}
		public void setItemImg(String itemImg) {
			this.itemImg = itemImg;
		}
		public String getItemCount() {
			return itemCount;
		}
		public void setItemCount(String itemCount) {
			this.itemCount = itemCount;
		}
		
}
