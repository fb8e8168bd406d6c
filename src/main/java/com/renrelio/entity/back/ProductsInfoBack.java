/*
 * Pairs an integer status code with a list of product records in a serializable holder.
 */
package com.renrelio.entity.back;

import com.renrelio.http.ProductsInfo;

import java.io.Serializable;
import java.util.List;

public class ProductsInfoBack implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The initializer runs before the constructor body, and the only constructor assigns code, so
	 * the -1 is always replaced.
	 */
	private int code=-1;
	private List<ProductsInfo> msg;
	
	
	public ProductsInfoBack(int code, List<ProductsInfo> msg) {
		super();
		this.code = code;
		this.msg = msg;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<ProductsInfo> getMsg() {
		return msg;
	}
	public void setMsg(List<ProductsInfo> msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "ProductsInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	
	
	
}
