/*
 * Serializable paged query for a washing summary, with an optional time range.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 洗车汇总列表参数
 */
public class WashingList implements Serializable {
	private static final long serialVersionUID = 1L;
	// 门店id
	private String departmentId = "";
	// 页码
	private String page = "";
	// 每页数量
	private String pageSize = "";
	// 时间类型:other 按开始、结束时间
	private String typeTime = "";
	// 开始时间 yyyy-MM-dd HH:mm:ss
	private String startTime = "";
	// 结束时间 yyyy-MM-dd HH:mm:ss
	private String stopTime = "";

	/**
	 * Stores all six values as given; typeTime, startTime and stopTime are not checked against
	 * each other here.
	 */
	public WashingList(String departmentId, String page, String pageSize,
			String typeTime, String startTime, String stopTime) {
		this.departmentId = departmentId;
		this.page = page;
		this.pageSize = pageSize;
		this.typeTime = typeTime;
		this.startTime = startTime;
		this.stopTime = stopTime;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order as name=value pairs.
		return "WashingList [departmentId=" + departmentId + ", page=" + page
				+ ", pageSize=" + pageSize + ", typeTime=" + typeTime
				+ ", startTime=" + startTime + ", stopTime=" + stopTime + "]";
	}
}
