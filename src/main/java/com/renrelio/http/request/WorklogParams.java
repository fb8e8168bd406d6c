/*
 * Serializable query for a paged work-log list, filtered by creator, receiver, type, read state
 * and time.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 工作日志列表查询参数
 */
public class WorklogParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String creatorId = "";// 创建人，空为不限
	private String receiverId = "";// 接收人，空为不限
	private String type = "";// 空为全部，0日报，1周报，2月报
	private String isRead = "";// 空为全部，0未读，1已读
	/**
	 * The constructor overwrites this default with the passed value, so "1" never survives
	 * construction.
	 */
	private String page = "1";
	private String typeTime = "";// yesterday, today, weekly, monthly, other
	private String startTime = "";
	private String stopTime = "";

	/**
	 * Every filter is stored as given, so an empty string passed here means no limit for that
	 * field.
	 */
	public WorklogParams(String creatorId, String receiverId, String type, String isRead, String page,
			String typeTime, String startTime, String stopTime) {
		this.creatorId = creatorId;
		this.receiverId = receiverId;
		this.type = type;
		this.isRead = isRead;
		this.page = page;
		this.typeTime = typeTime;
		this.startTime = startTime;
		this.stopTime = stopTime;
	}
}
