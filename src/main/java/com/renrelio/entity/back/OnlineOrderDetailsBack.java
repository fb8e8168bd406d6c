/*
 * Pairs an int code with one OnlineOrderDetailsInfo in msg. The two-argument constructor is the
 * only way to create it, and the setters can replace either field later.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.OnlineOrderDetailsInfo;

import java.io.Serializable;

public class OnlineOrderDetailsBack implements Serializable {

	/**
	 * Fixed at 1L so serialized copies stay readable across builds.
	 */
	private static final long serialVersionUID = 1L;
	private int code;
	private OnlineOrderDetailsInfo msg;

	public OnlineOrderDetailsBack(int code, OnlineOrderDetailsInfo msg) {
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

	public OnlineOrderDetailsInfo getMsg() {
		return msg;
	}

	public void setMsg(OnlineOrderDetailsInfo msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "OnlineOrderDetailsBack [code=" + code + ", msg=" + msg + "]";
	}
	

}
