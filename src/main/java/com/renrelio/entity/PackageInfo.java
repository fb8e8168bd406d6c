/*
 * Holds one package summary as text fields: the package code, creation date, store name, package
 * name and price. Values are set through the full constructor or the setters, with no parsing or
 * validation.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 套餐实体
 */
public class PackageInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 本单包码
	 */
	private String setmenuPid = "";	
	/**
	 * 建单日期
	 */
	private String createTime = "";
	/**
	 * 店头名称
	 */
	private String storeName = "";
	/**
	 * 套餐名称
	 */
	private String setmenuName = "";
	/**
	 * 包码价格
	 */
	private String itemPrice = "";
	
	/**
	 * This is the only constructor, so every instance starts from these five arguments. A null
	 * argument replaces that field's "" default with null.
	 */
	public PackageInfo(String setmenuPid, String createTime, String storeName,
			String setmenuName, String itemPrice) {
		super();
		this.setmenuPid = setmenuPid;
		this.createTime = createTime;
		this.storeName = storeName;
		this.setmenuName = setmenuName;
		this.itemPrice = itemPrice;
	}
	public String getSetmenuPid() {
		return setmenuPid;
	}
	public void setSetmenuPid(String setmenuPid) {
		this.setmenuPid = setmenuPid;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getSetmenuName() {
		return setmenuName;
	}
	public void setSetmenuName(String setmenuName) {
		this.setmenuName = setmenuName;
	}
	public String getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}
	
}
