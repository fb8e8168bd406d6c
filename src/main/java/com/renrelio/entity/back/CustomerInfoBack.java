/*
 * Holds an int code and a single CustomerInfo. It can be created empty, with code 0 and msg null,
 * and filled by the setters, or filled at once by the two-argument constructor.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CustomerInfo;

import java.io.Serializable;

public class CustomerInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;

	private CustomerInfo msg;

	public CustomerInfoBack() {
	}

	public CustomerInfoBack(int code, CustomerInfo msg) {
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

	public CustomerInfo getMsg() {
		return msg;
	}

	public void setMsg(CustomerInfo msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "CustomerInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
