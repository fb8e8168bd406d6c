/*
 * Bundles a result code with a list of CarCheckInfo entries for serialization; under the
 * no-argument constructor both fields start as 0 and null.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CarCheckInfo;

import java.io.Serializable;
import java.util.List;

public class CarCheckBackInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<CarCheckInfo> msg;

	public CarCheckBackInfo() {
		super();
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so both sides share it.
	 */
	public CarCheckBackInfo(int code, List<CarCheckInfo> msg) {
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

	public List<CarCheckInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<CarCheckInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "CarCheckBackInfo [code=" + code + ", msg=" + msg + "]";
	}

}
