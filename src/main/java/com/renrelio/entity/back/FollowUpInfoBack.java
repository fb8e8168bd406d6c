/*
 * Bundles a result code with a FollowUpInfo list. It can start empty, with code 0 and msg null,
 * and be filled later through the setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.FollowUpInfo;

import java.io.Serializable;
import java.util.List;

public class FollowUpInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<FollowUpInfo> msg;

	/**
	 * Keeps the caller's list as it is, so both share it.
	 */
	public FollowUpInfoBack(int code, List<FollowUpInfo> msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	public FollowUpInfoBack() {
		super();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<FollowUpInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<FollowUpInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "FollowUpInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	

}
