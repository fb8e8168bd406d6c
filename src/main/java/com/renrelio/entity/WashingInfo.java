/*
 * Records one staff member's counts for a summary date, together with who created the entry, as
 * nine text fields in a serializable bean. The no-argument constructor keeps every field as an
 * empty string. The nine-argument constructor replaces them all, and toString lists them in
 * declaration order.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 洗头信息
 */

public class WashingInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 用户id
	 */
	private String id="";
	
	/**
	 * 技师Id
	 */
	private String staffId="";
	
	/**
	 *总洗头次数
	 */
	private String totalCount="";
	
	/**
	 * 技师名称
	 */
	private String staffName="";
	
	/**
	 * 创建人Id
	 */
	private String creatorId="";
	
	/**
	 * 洗头数量
	 */
	private String washingCount="";
	
	/**
	 * 统计日期
	 */
	private String summaryDate="";
	
	/**
	 * 全部洗头总次数
	 */
	private String totalAllCount="";
	
	/**
	 * 创建人
	 */
	private String creator="";
	
	/**
	 * All nine fields stay as empty strings, so no getter returns null until a setter stores one.
	 */
	public WashingInfo(){
		super();
	}
	/**
	 * Parameters are nine positional Strings in field-declaration order, so passing staffName
	 * where staffId belongs compiles without error.
	 */
	public WashingInfo(String id, String staffId, String totalCount,
			String staffName, String creatorId, String washingCount,
			String summaryDate, String totalAllCount, String creator) {
		super();
		this.id = id;
		this.staffId = staffId;
		this.totalCount = totalCount;
		this.staffName = staffName;
		this.creatorId = creatorId;
		this.washingCount = washingCount;
		this.summaryDate = summaryDate;
		this.totalAllCount = totalAllCount;
		this.creator = creator;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	/**
	 * totalCount, washingCount and totalAllCount are stored independently as strings, and nothing
	 * here derives one from another; adding them needs parsing first, since "3" + "4" gives "34"
	 * rather than 7.
	 */
	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getWashingCount() {
		return washingCount;
	}

	public void setWashingCount(String washingCount) {
		this.washingCount = washingCount;
	}

	public String getSummaryDate() {
		return summaryDate;
	}

	public void setSummaryDate(String summaryDate) {
		this.summaryDate = summaryDate;
	}

	public String getTotalAllCount() {
		return totalAllCount;
	}

	public void setTotalAllCount(String totalAllCount) {
		this.totalAllCount = totalAllCount;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * On a default object every value is blank, as in "WashingInfo [id=, staffId=, ...]", while
	 * null fields print as null.
	 */
	@Override
	public String toString() {
		return "WashingInfo [id=" + id + ", staffId=" + staffId
				+ ", totalCount=" + totalCount + ", staffName=" + staffName
				+ ", creatorId=" + creatorId + ", washingCount=" + washingCount
				+ ", summaryDate=" + summaryDate + ", totalAllCount="
				+ totalAllCount + ", creator=" + creator + "]";
	}
}
