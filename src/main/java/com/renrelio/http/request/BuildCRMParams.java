/*
 * Collects the filters for a paged query of customer records in one store: the store id, the page
 * number, a build-time range, a second date range with its time type, the employee who built the
 * record and the build status. The constructor takes all nine values in field order, accessors
 * read and replace them one at a time, and toString lists them. Nothing checks that the values are
 * numbers or that the ranges are in order.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 客户建档查询参数类
 *
 */
public class BuildCRMParams implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/** 1.门店id（必填）*/
	private String storeId = "";
	/** 2.页码（必填，默认为1）*/
	private String page = "1";
	/** 3.开始建档时间（戳）*/
	private String startBuildTime  = "";
	/** 4.结束建档时间（戳）*/
	private String endBuildTime  = "";
	/** 5.时间类型*/
	private String typeTime = "";
	/** 6.日期筛选起始时间*/
	private String startTime = "";
	/** 7.日期筛选截至时间*/
	private String stopTime = "";
	/** 8.建档员工id*/
	private String builderId = "";
	/** 9.建档状态*/
	private String buildStatus = "";
	
	/**
	 * All nine parameters are Strings in field order, so startBuildTime and endBuildTime, or
	 * startTime and stopTime, can be swapped without a compile error, and no check is made that a
	 * start comes before its end.
	 */
	public BuildCRMParams(String storeId, String page, String startBuildTime
			, String endBuildTime, String typeTime, String startTime, String stopTime
			, String builderId, String buildStatus)
	{
		this.storeId = storeId;
		this.page = page;
		this.startBuildTime = startBuildTime;
		this.endBuildTime = endBuildTime;
		this.typeTime = typeTime;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.builderId = builderId;
		this.buildStatus = buildStatus;
	}
	
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getStartBuildTime() {
		return startBuildTime;
	}
	public void setStartBuildTime(String startBuildTime) {
		this.startBuildTime = startBuildTime;
	}
	public String getEndBuildTime() {
		return endBuildTime;
	}
	public void setEndBuildTime(String endBuildTime) {
		this.endBuildTime = endBuildTime;
	}
	public String getTypeTime() {
		return typeTime;
	}
	public void setTypeTime(String typeTime) {
		this.typeTime = typeTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStopTime() {
		return stopTime;
	}
	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	public String getBuilderId() {
		return builderId;
	}
	public void setBuilderId(String builderId) {
		this.builderId = builderId;
	}
	public String getBuildStatus() {
		return buildStatus;
	}
	public void setBuildStatus(String buildStatus) {
		this.buildStatus = buildStatus;
	}

	@Override
	public String toString() {
		return "BuildCRMParams [storeId=" + storeId + ", page=" + page
				+ ", startBuildTime=" + startBuildTime + ", endBuildTime="
				+ endBuildTime + ", typeTime=" + typeTime + ", startTime="
				+ startTime + ", stopTime=" + stopTime + ", builderId="
				+ builderId + ", buildStatus=" + buildStatus + "]";
	}
	
}
