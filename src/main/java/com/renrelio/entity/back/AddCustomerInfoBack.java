/*
 * Pairs an integer result code with one AddCustomerInfo payload, set together by the constructor
 * and readable or replaceable through getters and setters; toString prints both.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.AddCustomerInfo;

import java.io.Serializable;

public class AddCustomerInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The constructor always overwrites this -1 with its argument.
	 */
	private int code = -1;
	private AddCustomerInfo msg;

	public AddCustomerInfoBack(int code, AddCustomerInfo msg) {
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

	public AddCustomerInfo getMsg() {
		return msg;
	}

	public void setMsg(AddCustomerInfo msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "AddCustomerInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
