/*
 * Carries an int code plus a list of BuildCRMInfo records. The list reference is stored as given,
 * so later changes to that list show through getMsg.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.BuildCRMInfo;

import java.io.Serializable;
import java.util.List;

public class BuildCRMInfoBack implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The initial -1 is never seen, since the only constructor assigns code.
	 */
	private int code = -1;
	private List<BuildCRMInfo> msg;

	public BuildCRMInfoBack(int code, List<BuildCRMInfo> msg) {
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

	public List<BuildCRMInfo> getMsg() {
		return msg;
	}

	public void setMsg(List<BuildCRMInfo> msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "BuildCRMInfoBack [code=" + code + ", msg=" + msg + "]";
	}


}
