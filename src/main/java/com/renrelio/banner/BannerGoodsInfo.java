/*
 * Holds a goods id, name and price as strings, each starting empty; there are no setters, so only
 * deserialisation or reflection fills them.
 */
package com.renrelio.banner;

import java.io.Serializable;

/**
 * Banner网页通过JavaScript传来的商品
 */
public class BannerGoodsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//商品id
	private String goodsId="";
	//商品名称
	private String goodsName="";
	//价格
	private String price="";
	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getPrice() {
		return price;
	}
}
