/*
 * Carries an int code and a list of CarSeriesInfo. The no-argument form starts at code 0 and a
 * null list; the two-argument form stores both arguments unchanged.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CarSeriesInfo;

import java.io.Serializable;
import java.util.List;

public class CarSeriesInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<CarSeriesInfo> msg;

	public CarSeriesInfoBack() {
		super();
	}

	public CarSeriesInfoBack(int code, List<CarSeriesInfo> msg) {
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

	public List<CarSeriesInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<CarSeriesInfo> msg) {
		this.msg = msg;
	}

	/**
	 * Prints the code first, then the list through its own toString.
	 */
	@Override
	public String toString() {
		return "CarSeriesInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
