/*
 * Holds an int code and a list of CarBrandsInfo. It can be built empty and filled by the setters,
 * or built filled in one call; toString shows both fields.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CarBrandsInfo;

import java.io.Serializable;
import java.util.List;

public class CarBrandsInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<CarBrandsInfo> msg;

	/**
	 * Leaves code at 0 and msg null until the setters run.
	 */
	public CarBrandsInfoBack() {
		super();
	}

	public CarBrandsInfoBack(int code, List<CarBrandsInfo> msg) {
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

	public List<CarBrandsInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<CarBrandsInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "CarBrandsInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
