/*
 * Wraps one entry that may be a service or a goods item. It holds an int type alongside references
 * to a ServiceItemInfo, a HasBeenGoodsInfo and a ProductsInfo. Nothing in the class ties the type
 * value to which of those references is set or non-null.
 */
package com.renrelio.entity;

import com.renrelio.http.ProductsInfo;

import java.io.Serializable;

public class ItemGoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	//0 为services  1为goods
	private int type = 0 ;
	/**
	 * None of the three references has an initialiser, so any of them may be null, depending on
	 * what the constructor or setters were given.
	 */
	private ServiceItemInfo itemInfo ;
	private HasBeenGoodsInfo goodsInfo ;
	private ProductsInfo productsInfo ;
	
	/**
	 * Stores the three references as passed, so the wrapped objects are shared with the caller,
	 * and later changes to them show through this entry.
	 */
	public ItemGoodsInfo(int type, ServiceItemInfo itemInfo, HasBeenGoodsInfo goodsInfo, ProductsInfo productsInfo) {
		super();
		this.type = type;
		this.itemInfo = itemInfo;
		this.goodsInfo = goodsInfo;
		this.productsInfo = productsInfo;
	}

	public int getType() {
		return type;
	}

	/**
	 * Accepts any int. Values other than the 0 and 1 noted on the field are stored without
	 * complaint.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public ServiceItemInfo getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(ServiceItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

	public HasBeenGoodsInfo getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(HasBeenGoodsInfo goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public ProductsInfo getProductsInfo() {
		return productsInfo;
	}

	public void setProductsInfo(ProductsInfo productsInfo) {
		this.productsInfo = productsInfo;
	}
	
}
