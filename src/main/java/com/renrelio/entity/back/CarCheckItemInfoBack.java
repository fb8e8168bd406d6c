/*
 * Groups an int code with a list of CarCheckItemInfo. getMsg returns the stored list reference
 * directly, so a caller that modifies it changes this object's contents too.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CarCheckItemInfo;

import java.io.Serializable;
import java.util.List;

public class CarCheckItemInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<CarCheckItemInfo> msg;

	/**
	 * Code starts at 0 and msg at null, so read msg only after setMsg has run.
	 */
	public CarCheckItemInfoBack() {
		super();
	}

	public CarCheckItemInfoBack(int code, List<CarCheckItemInfo> msg) {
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

	public List<CarCheckItemInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<CarCheckItemInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "CarCheckItemInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
