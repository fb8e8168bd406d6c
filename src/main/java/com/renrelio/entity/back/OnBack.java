/*
 * Response holding a numeric code and a message. The fragments here parse it only after the code
 * turns out non-zero, to read msg.
 */
package com.renrelio.entity.back;

import java.io.Serializable;

/** 返回码和提示信息 */
public class OnBack implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
