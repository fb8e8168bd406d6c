/*
 * Holds a result code and a CarModelInfo list, either passed to the constructor or assigned later
 * through the setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CarModelInfo;

import java.io.Serializable;
import java.util.List;

public class CarModelInfoBack implements Serializable {

	/**
	 * Keep this value fixed at 1L so instances already serialized still read back; a new value
	 * makes deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int code;
	private List<CarModelInfo> msg;

	public CarModelInfoBack() {
		super();
	}

	public CarModelInfoBack(int code, List<CarModelInfo> msg) {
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

	public List<CarModelInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<CarModelInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "CarModelInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	

}
