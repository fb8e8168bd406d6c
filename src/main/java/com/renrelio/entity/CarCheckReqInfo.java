/*
 * Carries one check result for submission: check type id and name, item id and name, result and
 * note. All fields start as empty strings, so an unset field reads as empty rather than null. Only
 * the item id, result and note can be read back through getters; the type id, type name and item
 * name are set here but have no getter.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 开单时提交的一条车况检查结果（carChecksJson 的一项）。
 */
public class CarCheckReqInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 检查类型id */
	private String checkTypeId = "";
	/** 检查类型名称 */
	private String checkType = "";
	/** 检查项id */
	private String checkItemId = "";
	/** 检查项名称 */
	private String checkItem = "";
	/** 检查结果 */
	private String checkResult = "";
	/** 备注 */
	private String checkNote = "";

	public String getCheckItemId() {
		return checkItemId;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public String getCheckNote() {
		return checkNote;
	}

	public void setCheckTypeId(String checkTypeId) {
		this.checkTypeId = checkTypeId;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public void setCheckItemId(String checkItemId) {
		this.checkItemId = checkItemId;
	}

	public void setCheckItem(String checkItem) {
		this.checkItem = checkItem;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public void setCheckNote(String checkNote) {
		this.checkNote = checkNote;
	}
}
