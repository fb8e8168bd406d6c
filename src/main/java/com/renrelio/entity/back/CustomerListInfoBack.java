/*
 * Pairs an int code with a list of CustomerListInfo. The empty constructor leaves code 0 and msg
 * null, and a list passed in is kept by reference rather than copied.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CustomerListInfo;

import java.io.Serializable;
import java.util.List;

public class CustomerListInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;

	private List<CustomerListInfo> msg;

	public CustomerListInfoBack(int code, List<CustomerListInfo> msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	public CustomerListInfoBack() {
	}

	/**
	 * Prints code and then msg, with a null list shown as null.
	 */
	@Override
	public String toString() {
		return "CustomerListInfoBack [code=" + code + ", msg=" + msg + "]";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<CustomerListInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<CustomerListInfo> msg) {
		this.msg = msg;
	}

}
