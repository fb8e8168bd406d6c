/*
 * Wraps an int code and a ContactsInfo list into one serializable object; the setters can swap
 * either field after construction.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.ContactsInfo;

import java.io.Serializable;
import java.util.List;

public class ContactsInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The constructor's argument replaces this -1 at once.
	 */
	private int code = -1;
	private List<ContactsInfo> msg;

	public ContactsInfoBack(int code, List<ContactsInfo> msg) {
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

	public List<ContactsInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<ContactsInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ContactsInfoBack [code=" + code + ", msg=" + msg + "]";
	}


}
