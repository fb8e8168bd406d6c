/*
 * Carries a list of task records plus an integer status code in one serializable object.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.TaskInfo;

import java.io.Serializable;
import java.util.List;

public class TaskInfoBack implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Replaced by the constructor argument, since the only constructor assigns code after this
	 * initializer runs.
	 */
	private int code=-1;
	private List<TaskInfo> msg;
	
	public TaskInfoBack(int code, List<TaskInfo> msg) {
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
	public List<TaskInfo> getMsg() {
		return msg;
	}
	public void setMsg(List<TaskInfo> msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "TaskInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	
	

}
