/*
 * Wraps a single BuildCRMDetailsInfo in msg alongside an int code. The only constructor requires
 * both, and Serializable lets the pair be written out as a unit.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.BuildCRMDetailsInfo;

import java.io.Serializable;

public class BuildCRMDetailsInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code = -1;
	private BuildCRMDetailsInfo msg;

	public BuildCRMDetailsInfoBack(int code, BuildCRMDetailsInfo msg) {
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

	public BuildCRMDetailsInfo getMsg() {
		return msg;
	}

	public void setMsg(BuildCRMDetailsInfo msg) {
		this.msg = msg;
	}

	/**
	 * A null msg appears as the word null in the output.
	 */
	@Override
	public String toString() {
		return "BuildCRMDetailsInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	
}
