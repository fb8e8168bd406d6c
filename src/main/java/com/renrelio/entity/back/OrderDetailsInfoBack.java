/*
 * Carries one order-details record together with an integer status code as a serializable pair. It
 * is filled either through the two-argument constructor or through setters after the no-argument
 * one.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.OrderInfoDetailsInfo;

import java.io.Serializable;

public class OrderDetailsInfoBack implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stays at -1 only when the no-argument constructor is used, because the two-argument
	 * constructor overwrites it.
	 */
	private int code=-1;
	private  OrderInfoDetailsInfo msg;
	public OrderDetailsInfoBack() {
		super();
	}
	public OrderDetailsInfoBack(int code, OrderInfoDetailsInfo msg) {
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
	public OrderInfoDetailsInfo getMsg() {
		return msg;
	}
	public void setMsg(OrderInfoDetailsInfo msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "OrderDetailsInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	 
	
}
