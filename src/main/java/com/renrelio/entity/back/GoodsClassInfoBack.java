/*
 * Carries an int code and a list of GoodsClassParentInfo in msg. It can be built empty or in one
 * call, with a getter and setter for each field.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.GoodsClassParentInfo;

import java.io.Serializable;
import java.util.List;

public class GoodsClassInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<GoodsClassParentInfo> msg;

	/**
	 * Leaves code at 0 and msg null until they are set.
	 */
	public GoodsClassInfoBack() {
		super();
	}

	public GoodsClassInfoBack(int code, List<GoodsClassParentInfo> msg) {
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

	public List<GoodsClassParentInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<GoodsClassParentInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "GoodsClassInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
