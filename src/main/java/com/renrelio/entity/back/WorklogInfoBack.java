/*
 * Pairs an integer status code with a list of work-log records in a serializable object whose only
 * constructor takes both values.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.WorklogInfo;

import java.io.Serializable;
import java.util.List;

public class WorklogInfoBack implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int code=-1;
	private List<WorklogInfo> msg;
	/**
	 * Since this is the only constructor, the -1 initializer on code is always overwritten by the
	 * argument.
	 */
	public WorklogInfoBack(int code, List<WorklogInfo> msg) {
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
	public List<WorklogInfo> getMsg() {
		return msg;
	}
	public void setMsg(List<WorklogInfo> msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "WorklogInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	

}
