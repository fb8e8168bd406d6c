/*
 * Holds an integer status code and a single billing-success record as one serializable object,
 * built through the only constructor, which takes both values.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.SalesBilingSuccessInfo;

import java.io.Serializable;

public class SalesBilingSuccessInfoBack  implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	private int code;
	private SalesBilingSuccessInfo msg;
	
	
	
	
	
	/**
	 * With no no-argument constructor, callers must supply both values at construction; the
	 * setters can change them afterwards.
	 */
	public SalesBilingSuccessInfoBack(int code, SalesBilingSuccessInfo msg) {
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
	public SalesBilingSuccessInfo getMsg() {
		return msg;
	}
	public void setMsg(SalesBilingSuccessInfo msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "SalesBilingSuccessInfoBack [code=" + code + ", msg=" + msg + "]";
	}

	

}
