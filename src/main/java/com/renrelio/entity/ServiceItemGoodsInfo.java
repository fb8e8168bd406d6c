/*
 * Describes one part within a service package as a serializable bean of twelve text fields. A
 * no-argument constructor keeps the defaults and a full constructor replaces all of them. Prices,
 * counts and stock are all kept as strings, so any arithmetic on them is left to callers.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 服务包实体类
 */
public class ServiceItemGoodsInfo implements Serializable
{

	private static final long serialVersionUID = 1L;
	/**
	 * Leaves every field at its initializer: partsFlag becomes "0" and the other eleven become
	 * empty strings.
	 */
	public ServiceItemGoodsInfo()
	{
		super();
	}
	/**
	 * Field initializers run right after super() and before these assignments, even though the
	 * fields are declared below, so every argument here overrides the default; for example,
	 * passing null as partsFlag makes getPartsFlag return null rather than "0".
	 */
	public ServiceItemGoodsInfo(String partsFlag, String goodsCostPrice,
			String goodsPid, String goodsTypeId, String goodsCount,
			String goodsCode, String goodsStock, String goodsCurrentPrice,
			String goodsName, String minPrice, String goodsOriginalPrice,
			String relatedItemCode)
	{
		super();
		this.partsFlag = partsFlag;
		this.goodsCostPrice = goodsCostPrice;
		this.goodsPid = goodsPid;
		this.goodsTypeId = goodsTypeId;
		this.goodsCount = goodsCount;
		this.goodsCode = goodsCode;
		this.goodsStock = goodsStock;
		this.goodsCurrentPrice = goodsCurrentPrice;
		this.goodsName = goodsName;
		this.minPrice = minPrice;
		this.goodsOriginalPrice = goodsOriginalPrice;
		this.relatedItemCode = relatedItemCode;
	}
	/**
	 * A text flag defaulting to "0", so callers must compare it with equals against a string
	 * rather than as a number.
	 */
	private String partsFlag="0"; //所需配件标记 无 = 0 ，有 = 1
	private String goodsCostPrice=""; //配件成本价格
	private String goodsPid=""; //配件标识
	private String goodsTypeId=""; //配件类型Id
	private String goodsCount=""; //配件数量
	private String goodsCode=""; //配件编号
	private String goodsStock=""; //配件库存
	private String goodsCurrentPrice=""; //配件现价
	private String goodsName=""; //配件名称
	/**
	 * minPrice, goodsCurrentPrice and goodsOriginalPrice are separate strings, and nothing here
	 * keeps them in any order relative to each other.
	 */
	private String minPrice=""; //最低售价
	private String goodsOriginalPrice=""; //配件原价
	private String relatedItemCode=""; //关联疗程编号
	
	public String getPartsFlag()
	{
		return partsFlag;
	}
	public void setPartsFlag(String partsFlag)
	{
		this.partsFlag = partsFlag;
	}
	public String getGoodsCostPrice()
	{
		return goodsCostPrice;
	}
	public void setGoodsCostPrice(String goodsCostPrice)
	{
		this.goodsCostPrice = goodsCostPrice;
	}
	public String getGoodsPid()
	{
		return goodsPid;
	}
	public void setGoodsPid(String goodsPid)
	{
		this.goodsPid = goodsPid;
	}
	public String getGoodsTypeId()
	{
		return goodsTypeId;
	}
	public void setGoodsTypeId(String goodsTypeId)
	{
		this.goodsTypeId = goodsTypeId;
	}
	public String getGoodsCount()
	{
		return goodsCount;
	}
	public void setGoodsCount(String goodsCount)
	{
		this.goodsCount = goodsCount;
	}
	public String getGoodsCode()
	{
		return goodsCode;
	}
	public void setGoodsCode(String goodsCode)
	{
		this.goodsCode = goodsCode;
	}
	public String getGoodsStock()
	{
		return goodsStock;
	}
	public void setGoodsStock(String goodsStock)
	{
		this.goodsStock = goodsStock;
	}
	public String getGoodsCurrentPrice()
	{
		return goodsCurrentPrice;
	}
	public void setGoodsCurrentPrice(String goodsCurrentPrice)
	{
		this.goodsCurrentPrice = goodsCurrentPrice;
	}
	public String getGoodsName()
	{
		return goodsName;
	}
	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}
	public String getMinPrice()
	{
		return minPrice;
	}
	public void setMinPrice(String minPrice)
	{
		this.minPrice = minPrice;
	}
	public String getGoodsOriginalPrice()
	{
		return goodsOriginalPrice;
	}
	public void setGoodsOriginalPrice(String goodsOriginalPrice)
	{
		this.goodsOriginalPrice = goodsOriginalPrice;
	}
	public String getRelatedItemCode()
	{
		return relatedItemCode;
	}
	public void setRelatedItemCode(String relatedItemCode)
	{
		this.relatedItemCode = relatedItemCode;
	}
	
	
}
