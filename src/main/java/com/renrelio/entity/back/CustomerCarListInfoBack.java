/*
 * Carries an int code and a list of CustomerCarListInfo. Instances come either from the
 * two-argument constructor or from the empty one declared after the accessors, which leaves code 0
 * and msg null.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CustomerCarListInfo;

import java.io.Serializable;
import java.util.List;

public class CustomerCarListInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<CustomerCarListInfo> msg;

	public CustomerCarListInfoBack(int code, List<CustomerCarListInfo> msg) {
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

	public List<CustomerCarListInfo> getMsg() {
		return msg;
	}

	/**
	 * Stores the reference passed in, not a copy.
	 */
	public void setMsg(List<CustomerCarListInfo> msg) {
		this.msg = msg;
	}

	public CustomerCarListInfoBack() {
	}

	@Override
	public String toString() {
		return "CustomerCarListInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
