/*
 * Wraps a list of service-item-class records with an integer status code in one serializable
 * holder. The fields can be set at construction or later through setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.ServiceItemClassInfo;

import java.io.Serializable;
import java.util.List;

public class ServiceItemClassInfoBack implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int code;
	private List<ServiceItemClassInfo> msg;
	
	public ServiceItemClassInfoBack(int code, List<ServiceItemClassInfo> msg) {
		super();
		this.code = code;
		this.msg = msg;
	}
	
	
	/**
	 * Leaves code at 0 and msg null until the setters run.
	 */
	public ServiceItemClassInfoBack() {
		super();
	}


	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<ServiceItemClassInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<ServiceItemClassInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ServiceItemInfoBack [code=" + code + ", msg=" + msg + "]";
	}


	
	
	
	

}
