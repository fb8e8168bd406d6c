/*
 * Models one service item with its prices, counts, build status and the list of
 * ServiceItemGoodsInfo part entries that belong to it. Three constructors fill progressively more
 * of the eighteen fields and leave the rest at their initializers. Accessors read or replace
 * single fields, and toString prints everything, including the nested list.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceItemInfo implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keeps all defaults: prices "0.00", itemCount "1", itemType, currentCount and buildStatus
	 * "0", an empty mutable goodsInfo list, and empty strings elsewhere.
	 */
	public ServiceItemInfo()
	{
		super();
	}
	
	/**
	 * Sets only the first nine fields and leaves the other nine at their initializers; for
	 * example, getGoodsInfo then returns an empty list rather than null, and getBuildStatus
	 * returns "0".
	 */
	public ServiceItemInfo(String activityId, String itemCode,
			String itemTypeId, String itemPid, String itemName,
			String itemOriginalPrice, String itemCurrentPrice,
			String itemCostPrice, String itemCount)
	{
		super();
		this.activityId = activityId;
		this.itemCode = itemCode;
		this.itemTypeId = itemTypeId;
		this.itemPid = itemPid;
		this.itemName = itemName;
		this.itemOriginalPrice = itemOriginalPrice;
		this.itemCurrentPrice = itemCurrentPrice;
		this.itemCostPrice = itemCostPrice;
		this.itemCount = itemCount;
	}


	/**
	 * Assigns all eighteen fields. goodsInfo keeps the caller's own list reference, so later
	 * changes to that list appear here, and passing null makes getGoodsInfo return null instead of
	 * an empty list.
	 */
	public ServiceItemInfo(String activityId, String itemCode,
			String itemTypeId, String itemPid, String itemName,
			String itemOriginalPrice, String itemCurrentPrice,
			String itemCostPrice, String itemCount, String minPrice,
			String itemSalePrice, List<ServiceItemGoodsInfo> goodsInfo,
			String buildDutyId, String buildDuty, String itemType,
			String currentCount, String buildStatus, String itemNo)
	{
		super();
		this.activityId = activityId;
		this.itemCode = itemCode;
		this.itemTypeId = itemTypeId;
		this.itemPid = itemPid;
		this.itemName = itemName;
		this.itemOriginalPrice = itemOriginalPrice;
		this.itemCurrentPrice = itemCurrentPrice;
		this.itemCostPrice = itemCostPrice;
		this.itemCount = itemCount;
		this.minPrice = minPrice;
		this.itemSalePrice = itemSalePrice;
		this.goodsInfo = goodsInfo;
		this.buildDutyId = buildDutyId;
		this.buildDuty = buildDuty;
		this.itemType = itemType;
		this.currentCount = currentCount;
		this.buildStatus = buildStatus;
		this.itemNo = itemNo;
	}
	
	//套餐编号
	private String itemNo = "";
	
	/**
	 * Starts as an empty ArrayList, so parts can be added without a null check; serializing works
	 * only while the assigned list and its elements are serializable.
	 */
	private List<ServiceItemGoodsInfo>  goodsInfo = new ArrayList<>();
	
	private String activityId=""; //疗程套餐对应玩法Id
	private String itemCode=""; //每个疗程的编号
	private String itemTypeId=""; //疗程类型Id
	private String itemPid=""; //疗程标识
	private String itemName=""; //疗程名称
	/**
	 * Prices default to "0.00" while minPrice and itemSalePrice default to an empty string, so
	 * code that parses prices must handle both forms.
	 */
	private String itemOriginalPrice="0.00"; //原价
	private String itemCurrentPrice="0.00"; //现价
	private String itemCostPrice="0.00"; //成本
	private String itemCount="1"; //疗程数量
	
	private String minPrice = ""; //最低售价
    private String itemSalePrice = ""; //售价
    private String buildDutyId = ""; //构建服务包责任人编号
    private String buildDuty = ""; //构建服务包责任人
    /**
     * itemType, currentCount and buildStatus are strings defaulting to "0"; a test such as
     * equals("0") holds for objects built with the no-argument or nine-argument constructor until
     * a setter changes them.
     */
    private String itemType = "0"; //疗程包类型 时间，金额=0, 次数=1
    private String currentCount="0"; //疗程现在包含的次数
    private String buildStatus = "0"; //是否已构建服务包
	
	 public String getItemSalePrice()
	{
		return itemSalePrice;
	}


	public void setItemSalePrice(String itemSalePrice)
	{
		this.itemSalePrice = itemSalePrice;
	}


	public String getMinPrice()
	{
		return minPrice;
	}


	public void setMinPrice(String minPrice)
	{
		this.minPrice = minPrice;
	}


	/**
	 * Returns the live list, not a copy, so adding or removing entries through the result changes
	 * this object.
	 */
	public List<ServiceItemGoodsInfo> getGoodsInfo()
	{
		return goodsInfo;
	}


	/**
	 * Replaces the reference outright, so the previous list is no longer reachable from this
	 * object, and a null argument is stored as is.
	 */
	public void setGoodsInfo(List<ServiceItemGoodsInfo> goodsInfo)
	{
		this.goodsInfo = goodsInfo;
	}


	public String getActivityId()
	{
		return activityId;
	}


	public void setActivityId(String activityId)
	{
		this.activityId = activityId;
	}


	public String getItemCount()
	{
		return itemCount;
	}


	public void setItemCount(String itemCount)
	{
		this.itemCount = itemCount;
	}


	public String getItemCode()
	{
		return itemCode;
	}


	public void setItemCode(String itemCode)
	{
		this.itemCode = itemCode;
	}


	public String getItemTypeId()
	{
		return itemTypeId;
	}


	public void setItemTypeId(String itemTypeId)
	{
		this.itemTypeId = itemTypeId;
	}


	public String getItemPid()
	{
		return itemPid;
	}


	public void setItemPid(String itemPid)
	{
		this.itemPid = itemPid;
	}


	public String getItemName()
	{
		return itemName;
	}


	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}


	public String getItemOriginalPrice()
	{
		return itemOriginalPrice;
	}


	public void setItemOriginalPrice(String itemOriginalPrice)
	{
		this.itemOriginalPrice = itemOriginalPrice;
	}


	public String getItemCurrentPrice()
	{
		return itemCurrentPrice;
	}


	public void setItemCurrentPrice(String itemCurrentPrice)
	{
		this.itemCurrentPrice = itemCurrentPrice;
	}


	public String getItemCostPrice()
	{
		return itemCostPrice;
	}


	public void setItemCostPrice(String itemCostPrice)
	{
		this.itemCostPrice = itemCostPrice;
	}

	public String getBuildDutyId()
	{
		return buildDutyId;
	}

	public void setBuildDutyId(String buildDutyId)
	{
		this.buildDutyId = buildDutyId;
	}

	public String getBuildDuty()
	{
		return buildDuty;
	}

	public void setBuildDuty(String buildDuty)
	{
		this.buildDuty = buildDuty;
	}

	public String getItemType()
	{
		return itemType;
	}

	public void setItemType(String itemType)
	{
		this.itemType = itemType;
	}

	public String getCurrentCount()
	{
		return currentCount;
	}

	public void setCurrentCount(String currentCount)
	{
		this.currentCount = currentCount;
	}

	public String getBuildStatus()
	{
		return buildStatus;
	}

	public void setBuildStatus(String buildStatus)
	{
		this.buildStatus = buildStatus;
	}
	
	public String getItemNo()
	{
		return itemNo;
	}

	public void setItemNo(String itemNo)
	{
		this.itemNo = itemNo;
	}

	/**
	 * goodsInfo is rendered by the list's own toString; ServiceItemGoodsInfo does not override
	 * toString, so each element prints as its class name and hash code, and a null list prints as
	 * null.
	 */
	@Override
	public String toString()
	{
		return "ServiceItemInfo [activityId=" + activityId + ", itemCode="
				+ itemCode + ", itemTypeId=" + itemTypeId + ", itemPid="
				+ itemPid + ", itemName=" + itemName + ", itemOriginalPrice="
				+ itemOriginalPrice + ", itemCurrentPrice=" + itemCurrentPrice
				+ ", itemCostPrice=" + itemCostPrice + ", itemCount="
				+ itemCount + ", minPrice=" + minPrice + ", itemSalePrice="
				+ itemSalePrice + ", goodsInfo=" + goodsInfo + ", buildDutyId="
				+ buildDutyId + ", buildDuty=" + buildDuty + ", itemType="
				+ itemType + ", currentCount=" + currentCount
				+ ", buildStatus=" + buildStatus + ", itemNo=" + itemNo + "]";
	}


}
