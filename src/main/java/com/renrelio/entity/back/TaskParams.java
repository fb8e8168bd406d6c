/*
 * Query for the task list: creator and executor filters, status, a time-range keyword with
 * optional start and stop times, and a page number. The constructor overwrites every field, so
 * defaults such as page "1" apply only to instances made without it.
 */
package com.renrelio.entity.back;

import java.io.Serializable;

/**
 * 任务列表查询参数
 */
public class TaskParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String creatorId = "";// 创建人，空为不限
	private String executorId = "";// 执行人，空为不限
	private String status = "";// 空为全部，0待完成，2已完成
	private String typeTime = "";// yesterday, today, weekly, monthly, other
	private String starttime = "";
	private String stoptime = "";
	private String page = "1";

	public TaskParams(String creatorId, String executorId, String status, String typeTime, String starttime,
			String stoptime, String page) {
		this.creatorId = creatorId;
		this.executorId = executorId;
		this.status = status;
		this.typeTime = typeTime;
		this.starttime = starttime;
		this.stoptime = stoptime;
		this.page = page;
	}
}
