/*
 * Holds the filters for an order query: several time ranges, payment status and flags, the staff
 * member, company, store, paging and a request marker. Five constructors each fill a different
 * subset of fields, and a no-argument one fills none. Every field a constructor skips keeps its ""
 * initializer. Callers can set or change any field afterwards through the setters, and toString
 * prints the current state.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/***
 * 查询订单接口参数实体类
 * 
 */

public class OrderRequestParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 时间类型*/
    private String typeTime = "";
    /** 下单起始时间*/
    private String startTime = "";
    /** 下单中止时间*/
    private String stopTime = "";
    /** 下单起始时间*/
    private String createTime = "";
    /** 下单截止时间*/
    private String endTime = "";
    /** 预约起始时间*/
    private String takeInTime = "";
    /** 预约截止时间*/
    private String takeOutTime = "";
    /** 订单支付状态*/
    private String status = "";
    /** 线上线下*/
    private String onlineFlag = "";
    /** 支付方式*/
    private String paidFlag = "";
    /** 服务员ID*/
    private String salerId = "";
    /** 公司id*/
    private String companyId = "";
    /** 门店ID*/
    private String storeId = "";
    /** 页码*/
    private String page = "";
    /** 每页数量*/
    private String pageSize = "";
	/** 正在执行的查询*/
    private String temp = "";
	/** 预约人ID*/
    private String builderId = "";

    /**
     * Sets company, store, page and temp in that order; the other short forms instead put status
     * and salerId before companyId, so the argument positions differ between overloads.
     */
    public OrderRequestParams(String companyId, String storeId, String page, String temp) 
    {
    	this.companyId = companyId;
    	this.storeId = storeId;
    	this.page = page;
    	this.temp = temp;
    }
    /**
     * Matches the six-argument form without temp, so temp stays ""; both take status, salerId,
     * companyId, storeId and page in that order.
     */
    public OrderRequestParams(String status, String salerId,String companyId, String storeId, String page) 
    {
    	this.status = status;
    	this.salerId = salerId;
    	this.companyId = companyId;
    	this.storeId = storeId;
    	this.page = page;
    }
    public OrderRequestParams(String status, String salerId, String companyId, String storeId,String page, String temp) 
    {
    	this.status = status;
    	this.salerId = salerId;
    	this.companyId = companyId;
    	this.storeId = storeId;
    	this.page = page;
    	this.temp = temp;
    }
    /**
     * Takes fourteen Strings in field order from typeTime to page, leaving pageSize, temp and
     * builderId at "". With this many parameters of one type, swapping createTime and endTime, for
     * example, compiles without complaint.
     */
    public OrderRequestParams(String typeTime, String startTime, String stopTime, String createTime,
    		String endTime, String takeInTime, String takeOutTime, String status, String onlineFlag
    		, String paidFlag, String salerId, String companyId, String storeId, String page) 
    {
    	this.typeTime = typeTime;
    	this.startTime = startTime;
    	this.stopTime = stopTime;
    	this.createTime = createTime;
    	this.endTime = endTime;
    	this.takeInTime = takeInTime;
    	this.takeOutTime = takeOutTime;
    	this.status = status;
    	this.onlineFlag = onlineFlag;
    	this.paidFlag = paidFlag;
    	this.salerId = salerId;
    	this.companyId = companyId;
    	this.storeId = storeId;
    	this.page = page;
    }
    /**
     * Differs from the fourteen-argument form only by the trailing builderId.
     */
    public OrderRequestParams(String typeTime, String startTime, String stopTime, String createTime,
    		String endTime, String takeInTime, String takeOutTime, String status, String onlineFlag
    		, String paidFlag, String salerId, String companyId, String storeId, String page, String builderId) 
    {
    	this.typeTime = typeTime;
    	this.startTime = startTime;
    	this.stopTime = stopTime;
    	this.createTime = createTime;
    	this.endTime = endTime;
    	this.takeInTime = takeInTime;
    	this.takeOutTime = takeOutTime;
    	this.status = status;
    	this.onlineFlag = onlineFlag;
    	this.paidFlag = paidFlag;
    	this.salerId = salerId;
    	this.companyId = companyId;
    	this.storeId = storeId;
    	this.page = page;
    	this.builderId = builderId;
    }
	
	/**
	 * Leaves every field "", for callers that fill in values through the setters.
	 */
	public OrderRequestParams() 
	{
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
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
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getTakeInTime() {
		return takeInTime;
	}
	public void setTakeInTime(String takeInTime) {
		this.takeInTime = takeInTime;
	}
	public String getTakeOutTime() {
		return takeOutTime;
	}
	public void setTakeOutTime(String takeOutTime) {
		this.takeOutTime = takeOutTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOnlineFlag() {
		return onlineFlag;
	}
	public void setOnlineFlag(String onlineFlag) {
		this.onlineFlag = onlineFlag;
	}
	public String getPaidFlag() {
		return paidFlag;
	}
	public void setPaidFlag(String paidFlag) {
		this.paidFlag = paidFlag;
	}
	public String getSalerId() {
		return salerId;
	}
	public void setSalerId(String salerId) {
		this.salerId = salerId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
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
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getBuilderId() {
		return builderId;
	}
	public void setBuilderId(String builderId) {
		this.builderId = builderId;
	}
	

	@Override
	public String toString() {
		// Prints the fields in declaration order up to temp, with null shown as "null"; for
		// example, new OrderRequestParams("1", "2", "p", "t") yields text ending "companyId=1,
		// storeId=2, page=p, pageSize=, temp=t]".
		return "OrderRequestParams [typeTime=" + typeTime + ", startTime="
				+ startTime + ", stopTime=" + stopTime + ", createTime="
				+ createTime + ", endTime=" + endTime + ", takeInTime="
				+ takeInTime + ", takeOutTime=" + takeOutTime + ", status="
				+ status + ", onlineFlag=" + onlineFlag + ", paidFlag="
				+ paidFlag + ", salerId=" + salerId + ", companyId="
				+ companyId + ", storeId=" + storeId + ", page=" + page
				+ ", pageSize=" + pageSize + ", temp=" + temp + "]";
	}

}
