/*
 * Request body for adding a part: store, category id, name, brand, model, and cost and retail
 * prices. Prices are strings, so the caller decides their formatting. Every field is set once
 * through the constructor, and there are no getters.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 新增配件参数
 */
public class AddProductsParams implements Serializable {
	private static final long serialVersionUID = 1L;
	// 门店id
	private String storeId = "";
	// 配件分类ID
	private String typeId = "";
	// 配件名称
	private String goodsName = "";
	// 配件品牌
	private String brandName = "";
	// 配件型号
	private String model = "";
	// 采购价
	private String costPrice = "";
	// 零售价
	private String currentPrice = "";

	public AddProductsParams(String storeId, String typeId, String goodsName, String brandName,
			String model, String costPrice, String currentPrice) {
		this.storeId = storeId;
		this.typeId = typeId;
		this.goodsName = goodsName;
		this.brandName = brandName;
		this.model = model;
		this.costPrice = costPrice;
		this.currentPrice = currentPrice;
	}
}
