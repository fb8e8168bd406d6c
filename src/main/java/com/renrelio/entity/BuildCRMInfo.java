/*
 * Serializable summary of one build entry: item name and id, duty, status and builder, all as
 * strings with plain accessors.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**   
 * 类描述：组建CRM信息
 */
public class BuildCRMInfo implements Serializable {

	/**
	 * Fixed so previously serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String buildDuty = "";
	private String itemName = "";
	private String buildStatus = "";
	private String builder = "";
	private String itemId = "";
	
	
	/**
	 * Takes all five fields in declaration order; since all are Strings, argument order is the
	 * caller's responsibility, and a null argument replaces the empty-string default.
	 */
	public BuildCRMInfo(String buildDuty, String itemName, String buildStatus,
			String builder, String itemId) {
		super();
		this.buildDuty = buildDuty;
		this.itemName = itemName;
		this.buildStatus = buildStatus;
		this.builder = builder;
		this.itemId = itemId;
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
	public String getBuilder() {
		return builder;
	}
	public void setBuilder(String builder) {
		this.builder = builder;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	@Override
	public String toString() {
		return "BuildCRMInfo [buildDuty=" + buildDuty + ", itemName="
				+ itemName + ", buildStatus=" + buildStatus + ", builder="
				+ builder + ", itemId=" + itemId + "]";
	}
}
