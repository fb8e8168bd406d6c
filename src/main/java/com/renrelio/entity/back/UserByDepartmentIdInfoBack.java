/*
 * Bundles an integer status code with a list of UserByDepartmentIdInfo records in a serializable
 * object. It is built through its two-argument constructor and can be changed by setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.UserByDepartmentIdInfo;

import java.io.Serializable;
import java.util.List;

public class UserByDepartmentIdInfoBack implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The -1 never survives construction, because the only constructor assigns code after this
	 * initializer.
	 */
	private int code=-1;
	private List<UserByDepartmentIdInfo> msg;
	
	
	public UserByDepartmentIdInfoBack(int code, List<UserByDepartmentIdInfo> msg) {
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
	public List<UserByDepartmentIdInfo> getMsg() {
		return msg;
	}
	public void setMsg(List<UserByDepartmentIdInfo> msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "UserByDepartmentIdInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	
	

}
