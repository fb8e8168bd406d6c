/*
 * Parts item as the app holds it. Prices, counts, type and ids are all strings, so arithmetic
 * needs parsing first, and a price such as "0.00" keeps its two decimals as text. The constructor
 * sets all twelve fields, so the initial values apply only to instances created without it. After
 * construction, only cost price, quantity and sale price can be changed.
 */
package com.renrelio.http;

import java.io.Serializable;

/**
 * 配件（门店添加的备品）
 */
public class ProductsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String itemOriginalPrice = "0.00"; // 原价
	private String itemPid = ""; // 配件标识
	private String itemName = ""; // 配件名称
	private String itemCurrentPrice = "0.00"; // 零售价
	private String itemType = "2"; // 类型
	private String itemCostPrice = "0.00"; // 采购价
	private String minPrice = ""; // 最低售价
	private String itemCode = ""; // 编号
	private String itemTypeId = ""; // 分类ID
	private String productsCount = "1"; // 数量
	private String itemSalePrice = ""; // 售价
	private String currentCount = "0"; // 剩余次数

	/**
	 * Parameters follow the field order. Since all twelve are strings, a swapped pair, such as
	 * cost and current price, compiles silently and lands in the wrong field.
	 */
	public ProductsInfo(String itemOriginalPrice, String itemPid, String itemName,
			String itemCurrentPrice, String itemType, String itemCostPrice, String minPrice,
			String itemCode, String itemTypeId, String productsCount, String itemSalePrice,
			String currentCount) {
		super();
		this.itemOriginalPrice = itemOriginalPrice;
		this.itemPid = itemPid;
		this.itemName = itemName;
		this.itemCurrentPrice = itemCurrentPrice;
		this.itemType = itemType;
		this.itemCostPrice = itemCostPrice;
		this.minPrice = minPrice;
		this.itemCode = itemCode;
		this.itemTypeId = itemTypeId;
		this.productsCount = productsCount;
		this.itemSalePrice = itemSalePrice;
		this.currentCount = currentCount;
	}

	public String getItemOriginalPrice() {
		return itemOriginalPrice;
	}

	public String getItemPid() {
		return itemPid;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemCurrentPrice() {
		return itemCurrentPrice;
	}

	public String getItemType() {
		return itemType;
	}

	public String getItemCostPrice() {
		return itemCostPrice;
	}

	public void setItemCostPrice(String itemCostPrice) {
		this.itemCostPrice = itemCostPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemTypeId() {
		return itemTypeId;
	}

	public String getProductsCount() {
		return productsCount;
	}

	/**
	 * Takes text, so a quantity of 3 is passed as "3"; nothing here checks that the value is
	 * numeric or positive.
	 */
	public void setProductsCount(String productsCount) {
		this.productsCount = productsCount;
	}

	public String getItemSalePrice() {
		return itemSalePrice;
	}

	public void setItemSalePrice(String itemSalePrice) {
		this.itemSalePrice = itemSalePrice;
	}

	public String getCurrentCount() {
		return currentCount;
	}
}
