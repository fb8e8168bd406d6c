/*
 * Holds an int code and one GroupDetailsInfo payload, set through the two-argument constructor or
 * later by the setters; toString prints both.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.GroupDetailsInfo;

import java.io.Serializable;

public class GroupDetailsInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The constructor's argument always replaces this -1.
	 */
	private int code = -1;
	private GroupDetailsInfo msg;

	public GroupDetailsInfoBack(int code, GroupDetailsInfo msg) {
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

	public GroupDetailsInfo getMsg() {
		return msg;
	}

	public void setMsg(GroupDetailsInfo msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "GroupDetailsInfoBack [code=" + code + ", msg=" + msg + "]";
	}

	

}
