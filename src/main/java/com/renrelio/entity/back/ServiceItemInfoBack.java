/*
 * Pairs an integer status code with a list of service-item records in a serializable object that
 * can be filled by its constructor or by setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.ServiceItemInfo;

import java.io.Serializable;
import java.util.List;

public class ServiceItemInfoBack implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int code;
	private List<ServiceItemInfo> msg;
	
	
	/**
	 * Yields code 0 and a null msg, so toString then prints msg as null.
	 */
	public ServiceItemInfoBack() {
		super();
	}
	
	public ServiceItemInfoBack(int code, List<ServiceItemInfo> msg) {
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
	public List<ServiceItemInfo> getMsg() {
		return msg;
	}
	public void setMsg(List<ServiceItemInfo> msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "ServiceItemInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	
	
	
	

}
