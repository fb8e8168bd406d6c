/*
 * Joins an int code and one CustomerDetailsInfo payload. The constructor needs both, so code
 * starts at whatever the caller passes, and msg is null if null is passed.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CustomerDetailsInfo;

import java.io.Serializable;

public class CustomerDetailsInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private CustomerDetailsInfo msg;
	
	public CustomerDetailsInfoBack(int code, CustomerDetailsInfo msg) {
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
	public CustomerDetailsInfo getMsg() {
		return msg;
	}
	public void setMsg(CustomerDetailsInfo msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "CustomerDetailsInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	

}
