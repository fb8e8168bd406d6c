/*
 * Pairs an int code with a list of CompanySalerInfo and exposes both through getters and setters.
 * There is no no-argument constructor, so every instance starts from explicit values.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.CompanySalerInfo;

import java.io.Serializable;
import java.util.List;

public class CompanySalerInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private List<CompanySalerInfo> msg;

	public CompanySalerInfoBack(int code, List<CompanySalerInfo> msg) {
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

	public List<CompanySalerInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<CompanySalerInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// A null msg prints as the text null.
		return "CompanySalerInfoBack [code=" + code + ", msg=" + msg + "]";
	}

}
