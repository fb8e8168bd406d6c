/*
 * Carries an integer status code and a list of washing records in a serializable holder whose only
 * constructor takes both values.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.WashingInfo;

import java.io.Serializable;
import java.util.List;

public class WashingInfoBack implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int code=0;
	private List<WashingInfo> msg;
	
	
	
	
	public WashingInfoBack(int code, List<WashingInfo> msg) {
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
	public List<WashingInfo> getMsg() {
		return msg;
	}
	/**
	 * Stores the given list itself, so later changes to that list show through getMsg.
	 */
	public void setMsg(List<WashingInfo> msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "WashingInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	
	

}
