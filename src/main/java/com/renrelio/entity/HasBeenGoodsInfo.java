/*
 * Describes one goods item as picked for an order, with cost, current, original, minimum and sale
 * prices, stock, chosen count, type and owning department, all as Strings. Unlike the other entity
 * classes, several fields start at "0", "0.00" or "1" rather than "". A default-built item
 * therefore reads as one unit chosen, zero stock and zero prices. The full constructor overwrites
 * all sixteen fields, and the accessors store and return text with no conversion.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class HasBeenGoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Prices are two-decimal text such as "0.00". Any numeric work parses them outside this class.
	 */
	private String itemCostPrice = "0.00";
	private String itemPid = "" ;
	private String itemTypeId = "" ;
	//编码
	private String itemCode = "" ;	
	//剩余库存数
	private String goodsStock = "0" ;
	//分店价
	private String itemCurrentPrice = "0.00" ;
	//产品名称
	private String itemName = "" ;
	//原价
	private String itemOriginalPrice = "0.00" ;
	//商品选购的数量
	private String goodsCount = "1" ;
	//最低售价
	private String minPrice = "0" ;
	//商品类型
	private String itemType = "0" ;
	/**
	 * Unlike the other price fields, this one starts as "". Parsing the default with
	 * Double.parseDouble would throw a NumberFormatException, so callers must test for empty
	 * first.
	 */
	private String itemSalePrice = "" ;
	
	
	/**
	 * Starts at "0" while goodsCount starts at "1". This class keeps the two independent and never
	 * derives one from the other.
	 */
	private String currentCount = "0" ;
	private String itemNo = "" ;
	//所属部门
	private String buildDutyId="0" ;
	/**
	 * Starts empty while buildDutyId starts at "0", so a default item has a department id but no
	 * department name.
	 */
	private String buildDuty = "" ;
	
	
	/**
	 * Keeps the non-empty numeric defaults, such as a goodsCount of "1" and a goodsStock of "0".
	 */
	public HasBeenGoodsInfo() { }
	
	
	/**
	 * The sixteen String parameters follow field declaration order. A caller using this
	 * constructor replaces every default, so passing "" for goodsCount gives an empty count rather
	 * than "1".
	 */
	public HasBeenGoodsInfo(String itemCostPrice, String itemPid, String itemTypeId, String itemCode,
			String goodsStock, String itemCurrentPrice, String itemName, String itemOriginalPrice, String goodsCount,
			String minPrice, String itemType, String itemSalePrice, String currentCount, String itemNo,
			String buildDutyId, String buildDuty) {
		super();
		// Each argument is stored as given, including null.
		this.itemCostPrice = itemCostPrice;
		this.itemPid = itemPid;
		this.itemTypeId = itemTypeId;
		this.itemCode = itemCode;
		this.goodsStock = goodsStock;
		this.itemCurrentPrice = itemCurrentPrice;
		this.itemName = itemName;
		this.itemOriginalPrice = itemOriginalPrice;
		this.goodsCount = goodsCount;
		this.minPrice = minPrice;
		this.itemType = itemType;
		this.itemSalePrice = itemSalePrice;
		this.currentCount = currentCount;
		this.itemNo = itemNo;
		this.buildDutyId = buildDutyId;
		this.buildDuty = buildDuty;
	}


	public String getBuildDutyId() {
		return buildDutyId;
	}

	public void setBuildDutyId(String buildDutyId) {
		this.buildDutyId = buildDutyId;
	}

	public String getBuildDuty() {
		return buildDuty;
	}

	public void setBuildDuty(String buildDuty) {
		this.buildDuty = buildDuty;
	}

	public String getItemCostPrice() {
		return itemCostPrice;
	}

	public void setItemCostPrice(String itemCostPrice) {
		this.itemCostPrice = itemCostPrice;
	}

	public String getItemPid() {
		return itemPid;
	}

	public void setItemPid(String itemPid) {
		this.itemPid = itemPid;
	}

	public String getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(String itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getGoodsStock() {
		return goodsStock;
	}

	public void setGoodsStock(String goodsStock) {
		this.goodsStock = goodsStock;
	}

	public String getItemCurrentPrice() {
		return itemCurrentPrice;
	}

	public void setItemCurrentPrice(String itemCurrentPrice) {
		this.itemCurrentPrice = itemCurrentPrice;
	}


	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemOriginalPrice() {
		return itemOriginalPrice;
	}

	public void setItemOriginalPrice(String itemOriginalPrice) {
		this.itemOriginalPrice = itemOriginalPrice;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	/**
	 * Stores any text without comparing it to goodsStock. A count of "5" against a stock of "2" is
	 * kept as is.
	 */
	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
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

	public void setCurrentCount(String currentCount) {
		this.currentCount = currentCount;
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	@Override
	public String toString() {
		// Lists all sixteen fields in declaration order.
		return "HasBeenGoodsInfo [itemCostPrice=" + itemCostPrice + ", itemPid=" + itemPid + ", itemTypeId="
				+ itemTypeId + ", itemCode=" + itemCode + ", goodsStock=" + goodsStock + ", itemCurrentPrice="
				+ itemCurrentPrice + ", itemName=" + itemName + ", itemOriginalPrice=" + itemOriginalPrice
				+ ", goodsCount=" + goodsCount + ", minPrice=" + minPrice + ", itemType=" + itemType + ", itemSalePrice="
				+ itemSalePrice + ", currentCount=" + currentCount + ", itemNo=" + itemNo + ", buildDutyId="
				+ buildDutyId + ", buildDuty=" + buildDuty + "]";
	}


	
	
	
}
