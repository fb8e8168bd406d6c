/*
 * Task list entry with id, title, status and creation time as read-only strings. status is held as
 * text, so callers compare it as a string, not as a number.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 任务列表项
 */
public class TaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskId = "";// 任务编号
	private String taskTitle = "";// 任务名称
	private String status = "";// 0. 未完成 2. 已完成
	private String createTime = "";// 创建时间

	public String getTaskId() {
		return taskId;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}
}
