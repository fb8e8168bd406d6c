/*
 * Serializable holder for one build entry's details: item, duty and builder with their ids, build
 * status, order number, and start and end times, all as strings. It repeats the five fields of
 * BuildCRMInfo and adds the rest; the two classes are unrelated types, so a change to one does not
 * carry over to the other.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**   
 * 类描述：CRM组建详细信息
 */
public class BuildCRMDetailsInfo implements Serializable {

	/**
	 * Fixed so previously serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String buildDuty = "";
	private String itemName = "";
	private String buildStatus = "";
	private String orderNo = "";
	private String buildEndTime = "";
	private String builder = "";
	/**
	 * The duty and builder ids sit beside their names but are set separately; nothing keeps each
	 * id matched to its name.
	 */
	private String buildDutyId = "";
	private String builderId = "";
	private String itemId = "";
	private String buildStartTime = "";
	
	/**
	 * Takes all ten fields in declaration order. Every parameter is a String, so swapped
	 * arguments, such as start and end time, compile without complaint and must be avoided by the
	 * caller.
	 */
	public BuildCRMDetailsInfo(String buildDuty, String itemName,
			String buildStatus, String orderNo, String buildEndTime,
			String builder, String buildDutyId, String builderId,
			String itemId, String buildStartTime) {
		super();
		this.buildDuty = buildDuty;
		this.itemName = itemName;
		this.buildStatus = buildStatus;
		this.orderNo = orderNo;
		this.buildEndTime = buildEndTime;
		this.builder = builder;
		this.buildDutyId = buildDutyId;
		this.builderId = builderId;
		this.itemId = itemId;
		this.buildStartTime = buildStartTime;
	}
	
	public String getBuildDuty() {
		return buildDuty;
	}
	public void setBuildDuty(String buildDuty) {
		this.buildDuty = buildDuty;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getBuildStatus() {
		return buildStatus;
	}
	public void setBuildStatus(String buildStatus) {
		this.buildStatus = buildStatus;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getBuildEndTime() {
		return buildEndTime;
	}
	public void setBuildEndTime(String buildEndTime) {
		this.buildEndTime = buildEndTime;
	}
	public String getBuilder() {
		return builder;
	}
	public void setBuilder(String builder) {
		this.builder = builder;
	}
	public String getBuildDutyId() {
		return buildDutyId;
	}
	public void setBuildDutyId(String buildDutyId) {
		this.buildDutyId = buildDutyId;
	}
	public String getBuilderId() {
		return builderId;
	}
	public void setBuilderId(String builderId) {
		this.builderId = builderId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getBuildStartTime() {
		return buildStartTime;
	}
	public void setBuildStartTime(String buildStartTime) {
		this.buildStartTime = buildStartTime;
	}


	/**
	 * Prints all ten fields in declaration order, with null fields shown as "null".
	 */
	@Override
	public String toString() {
		return "BuildCRMDetailsInfo [buildDuty=" + buildDuty + ", itemName="
				+ itemName + ", buildStatus=" + buildStatus + ", orderNo="
				+ orderNo + ", buildEndTime=" + buildEndTime + ", builder="
				+ builder + ", buildDutyId=" + buildDutyId + ", builderId="
				+ builderId + ", itemId=" + itemId + ", buildStartTime="
				+ buildStartTime + "]";
	}
	
}
