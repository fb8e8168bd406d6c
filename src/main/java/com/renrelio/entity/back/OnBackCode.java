/*
 * Response reduced to its code, parsed first so that 0 can be tested before the full body is read.
 */
package com.renrelio.entity.back;

import java.io.Serializable;

/** 只读返回码 */
public class OnBackCode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
