/*
 * Serializable holder for an integer status code and a list of staff records, filled only through
 * setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.StaffsInfo;

import java.io.Serializable;
import java.util.List;

public class StaffsInfoBack implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * With no declared constructor, the implicit one leaves this at 0 and msg null.
	 */
	private int code;
	private List<StaffsInfo> msg;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<StaffsInfo> getMsg() {
		return msg;
	}
	public void setMsg(List<StaffsInfo> msg) {
		this.msg = msg;
	}
	
	
	
	@Override
	public String toString() {
		return "StaffsInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	
	

}
