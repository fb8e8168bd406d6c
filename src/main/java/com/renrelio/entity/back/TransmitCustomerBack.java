/*
 * Serializable response wrapper pairing an int code with a TransmitInfo payload. toString prints
 * both, using TransmitInfo's own toString for msg.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.TransmitInfo;

import java.io.Serializable;

public class TransmitCustomerBack implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds 0 until setCode is called.
	 */
	private int code;
	private TransmitInfo msg;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public TransmitInfo getMsg() {
		return msg;
	}
	public void setMsg(TransmitInfo msg) {
		this.msg = msg;
	}
	@Override
	public String toString() {
		return "TransmitCustomerBack [code=" + code + ", msg=" + msg + "]";
	}
	
}
