/*
 * Serializable query parameters shared by several list requests; each constructor fills a
 * different subset and leaves the rest as empty strings.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 客户车辆列表、跟进列表查询参数 */
public class CustomerCarList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerId = "";
	private String page = "";
	private String line = "";
	private String departmentId = "";
	private String creatorId = "";
	/** 时间筛选：yesterday、today、weekly、monthly、other（按起止时间） */
	private String typeTime = "";
	private String startTime = "";
	private String stopTime = "";
	private String createTime = "";
	private String endTime = "";

	/**
	 * Customer-scoped paging with an explicit line value; the department, creator and time filters
	 * stay empty.
	 */
	public CustomerCarList(String customerId, String page, String line) {
		this.customerId = customerId;
		this.page = page;
		this.line = line;
	}

	/**
	 * Same as the three-argument form, but line also stays empty.
	 */
	public CustomerCarList(String customerId, String page) {
		this.customerId = customerId;
		this.page = page;
	}

	/**
	 * Time-filtered paging without a customer: customerId and line stay empty, and the time
	 * strings are stored as passed without any check.
	 */
	public CustomerCarList(String page, String departmentId, String creatorId, String typeTime, String startTime,
			String stopTime, String createTime, String endTime) {
		this.page = page;
		this.departmentId = departmentId;
		this.creatorId = creatorId;
		this.typeTime = typeTime;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.createTime = createTime;
		this.endTime = endTime;
	}
}
