/*
 * Wraps an int code and a list of DepartmentInfo in one serializable object, built only through
 * the two-argument constructor.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.DepartmentInfo;

import java.io.Serializable;
import java.util.List;

public class DepartmentInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The constructor assigns this field again, so -1 is never the value a caller reads.
	 */
	private int code = -1;
	private List<DepartmentInfo> msg;

	public DepartmentInfoBack(int code, List<DepartmentInfo> msg) {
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

	public List<DepartmentInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<DepartmentInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "DepartmentInfoBack [code=" + code + ", msg=" + msg + "]";
	}


}
