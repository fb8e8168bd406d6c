/*
 * Carries an int code and a list of HasBeenGoodsInfo. The no-argument constructor starts it at
 * code 0 with no list; the other stores both arguments as given.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.HasBeenGoodsInfo;

import java.io.Serializable;
import java.util.List;

public class HasBeenGoodsInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<HasBeenGoodsInfo> msg;

	public HasBeenGoodsInfoBack() {
		super();
	}

	public HasBeenGoodsInfoBack(int code, List<HasBeenGoodsInfo> msg) {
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

	public List<HasBeenGoodsInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<HasBeenGoodsInfo> msg) {
		this.msg = msg;
	}

	/**
	 * A null msg prints as the word null.
	 */
	@Override
	public String toString() {
		return "HasBeenGoodsInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
