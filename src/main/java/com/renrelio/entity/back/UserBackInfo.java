/*
 * Pairs an integer status code with a single user record in a serializable object. It is either
 * built whole or built empty and then filled by setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.UserInfo;

import java.io.Serializable;

public class UserBackInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private int code;
	private UserInfo msg;
	public UserBackInfo(int code, UserInfo msg) {
		super();
		this.code = code;
		this.msg = msg;
	}
	/**
	 * Leaves code at 0 and msg null.
	 */
	public UserBackInfo() {
		super();
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public UserInfo getMsg() {
		return msg;
	}
	public void setMsg(UserInfo msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "HttpBackInfo [code=" + code + ", msg=" + msg + "]";
	}
	
	

}
