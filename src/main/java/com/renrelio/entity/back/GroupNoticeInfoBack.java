/*
 * Groups an int code with a list of GroupNoticeInfo entries. The list reference passed to the
 * constructor or setMsg is kept, and getMsg returns it unchanged.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.GroupNoticeInfo;

import java.io.Serializable;
import java.util.List;

public class GroupNoticeInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code = -1;
	private List<GroupNoticeInfo> msg;

	public GroupNoticeInfoBack(int code, List<GroupNoticeInfo> msg) {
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

	public List<GroupNoticeInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<GroupNoticeInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// msg is rendered by its own toString, and a null msg prints as null.
		return "GroupNoticeInfoBack [code=" + code + ", msg=" + msg + "]";
	}

	

}
