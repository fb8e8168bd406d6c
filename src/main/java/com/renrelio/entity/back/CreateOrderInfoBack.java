/*
 * Holds an int code together with a single CreateOrderInfo in msg, set by the only constructor and
 * changeable through the setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CreateOrderInfo;

import java.io.Serializable;

public class CreateOrderInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code = -1;
	private CreateOrderInfo msg;

	public CreateOrderInfoBack(int code, CreateOrderInfo msg) {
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

	public CreateOrderInfo getMsg() {
		return msg;
	}

	public void setMsg(CreateOrderInfo msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// The output nests msg's own toString inside the brackets.
		return "CreateOrderInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
