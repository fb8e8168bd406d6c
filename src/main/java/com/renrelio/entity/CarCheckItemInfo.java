/*
 * Holds one check item's id and name, fixed once loaded, plus its result and note, which have
 * setters so the form can record what the user enters. All fields start null, not empty.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 车况检查项：某检查类型下的一项及其检查结果和备注。
 */
public class CarCheckItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 检查项id */
	private String itemId;
	/** 检查项名称 */
	private String name;
	/** 检查结果：正常／异常 */
	private String checkResult;
	/** 备注 */
	private String markers;

	public String getItemId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public String getMarkers() {
		return markers;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public void setMarkers(String markers) {
		this.markers = markers;
	}
}
