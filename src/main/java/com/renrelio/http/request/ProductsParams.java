/*
 * Holds the filters for a paged product list in one store: store id, request marker, page, page
 * size, goods type and sort order. The two constructors differ only in whether pageSize is set.
 * typeId and sortType have no getter or setter, so they are set only through the constructors, and
 * toString shows all six fields.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/***
 * 产品参数实体
 */
public class ProductsParams implements Serializable {
	private static final long serialVersionUID = 1L;
	//门店id
	private String storeId = "";
	//执行中的请求标识
	private String temp = "";
	//页码
	private String page = "";
	//每页数量
	private String pageSize = "";
	//货物类型:hotel:带房 /hall:大厅/bar:吧台
	private String typeId = "";
	//排序类型:0:降序排列 / 1.顺序
	private String sortType = "";
	
	
	/**
	 * Without a pageSize argument, pageSize keeps its "" initializer; the arguments go storeId,
	 * temp, page, then typeId and sortType.
	 */
	public ProductsParams(String storeId, String temp, String page,
			String typeId, String sortType) {
		this.storeId = storeId;
		this.temp = temp;
		this.page = page;
		this.typeId = typeId;
		this.sortType = sortType;
	}

	public ProductsParams(String storeId, String temp, String page,
			String pageSize, String typeId, String sortType) {
		this.storeId = storeId;
		this.temp = temp;
		this.page = page;
		this.pageSize = pageSize;
		this.typeId = typeId;
		this.sortType = sortType;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		return "ProductsParams [storeId=" + storeId + ", temp=" + temp
				+ ", page=" + page + ", pageSize=" + pageSize + ", typeId="
				+ typeId + ", sortType=" + sortType + "]";
	}

}
