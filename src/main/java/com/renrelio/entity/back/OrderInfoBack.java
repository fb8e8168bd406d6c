/*
 * Bundles an integer status code with a list of orders in one serializable object. Either build it
 * whole with the two-argument constructor, or start empty and use the setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.OrderInfo;

import java.io.Serializable;
import java.util.List;

public class OrderInfoBack implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int code;
	private List<OrderInfo> msg;
	public OrderInfoBack(int code, List<OrderInfo> msg) {
		super();
		this.code = code;
		this.msg = msg;
	}
	/**
	 * Leaves code at 0 and msg null until the setters run.
	 */
	public OrderInfoBack() {
		super();
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<OrderInfo> getMsg() {
		return msg;
	}
	public void setMsg(List<OrderInfo> msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "OrderInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	

}
