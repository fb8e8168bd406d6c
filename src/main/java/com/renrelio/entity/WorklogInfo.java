/*
 * Holds one work-log record as fourteen string fields, filled in one step by the constructor and
 * then read or changed through paired getters and setters. toString joins every field into one
 * line. Serializable lets the whole object be written out and read back.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class WorklogInfo implements Serializable {

	/**
	 * Keep this value fixed at 1L so streams already written with it still read back; changing it
	 * makes Java reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The constructor shown is the only way to build this class, and it replaces these
	 * empty-string initializers, so a field holds "" only when "" is passed in.
	 */
	private String createTime = "";// 创建日期
	private String remark = ""; // 备注
	private String creatorId = ""; // 创建人编号
	private String creatorHeadPhoto = ""; // 创建人头像
	private String type = ""; // 类型
	private String id = "";// 日志编号
	private String creatorName = ""; // 创建人名
	private String commentTime = ""; // 更新时间
	private String plan = ""; // 计划
	private String receiverId = ""; // 所属员工编号
	private String worked = "";
	private String summarize = ""; // 总结
	private String working = ""; // 进展
	private String isRead = ""; // 是否已读取

	/**
	 * Takes all fourteen values in declaration order and stores each one as passed, with no check.
	 * Every parameter is a String, so swapping two arguments still compiles. A null argument
	 * leaves that field null rather than "".
	 */
	public WorklogInfo(String createTime, String remark, String creatorId, String creatorHeadPhoto, String type,
			String id, String creatorName, String commentTime, String plan, String receiverId, String worked,
			String summarize, String working, String isRead) {
		super();
		this.createTime = createTime;
		this.remark = remark;
		this.creatorId = creatorId;
		this.creatorHeadPhoto = creatorHeadPhoto;
		this.type = type;
		this.id = id;
		this.creatorName = creatorName;
		this.commentTime = commentTime;
		this.plan = plan;
		this.receiverId = receiverId;
		this.worked = worked;
		this.summarize = summarize;
		this.working = working;
		this.isRead = isRead;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorHeadPhoto() {
		return creatorHeadPhoto;
	}

	public void setCreatorHeadPhoto(String creatorHeadPhoto) {
		this.creatorHeadPhoto = creatorHeadPhoto;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getWorked() {
		return worked;
	}

	public void setWorked(String worked) {
		this.worked = worked;
	}

	public String getSummarize() {
		return summarize;
	}

	public void setSummarize(String summarize) {
		this.summarize = summarize;
	}

	public String getWorking() {
		return working;
	}

	public void setWorking(String working) {
		this.working = working;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * Builds the text by plain concatenation, so a null field prints as the word null and values
	 * containing commas or brackets are not escaped.
	 */
	@Override
	public String toString() {
		return "WorklogInfo [createTime=" + createTime + ", remark=" + remark + ", creatorId=" + creatorId
				+ ", creatorHeadPhoto=" + creatorHeadPhoto + ", type=" + type + ", id=" + id + ", creatorName="
				+ creatorName + ", commentTime=" + commentTime + ", plan=" + plan + ", receiverId=" + receiverId
				+ ", worked=" + worked + ", summarize=" + summarize + ", working=" + working + ", isRead=" + isRead
				+ "]";
	}

}
