/*
 * Holds the contents of a work log entry being created or edited, together with its creator, its
 * receiver and the company, all as strings. A single constructor fills all thirteen fields in
 * declaration order, getters and setters read or replace single values, and toString lists every
 * field. No value is checked or converted.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 新增、编辑工作日志类
 * 
 */
public class AddWorkLogParams implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 1.日志类型*/
	private String type = "0";
	/** 2.已完成的工作*/
	private String worked = "";
	/** 3.正在完成的工作*/
	private String working = "";
	/** 4.计划完成的工作*/
	private String plan = "";
	/** 5.工作总结*/
	private String summarize = "";
	/** 6.备注信息*/
	private String remark = "";
	/** 7.创建人id*/
	private String creatorId = "";
	/** 8.创建人姓名*/
	private String creatorName = "";
	/** 9.接收人id*/
	private String receiverId = "";
	/** 10.接收人姓名*/
	private String recevierName = "";
	/** 11.creatorIMUser*/
	private String creatorImUser = "";
	/** 12.ReceiverImUser*/
	private String receiverImUser = "";
	/** 13.companyId*/
	private String companyId = "";
	
	/**
	 * Takes thirteen String parameters in field order; since they share one type, mixing up
	 * creatorId and receiverId still compiles and swaps the two people. companyId comes last here,
	 * although its getter and setter appear first in the class.
	 */
	public AddWorkLogParams(String type, String worked, String working,
			String plan, String summarize, String remark, String creatorId, String creatorName,
			String receiverId, String recevierName, String creatorImUser, String receiverImUser, String companyId)
	{
		this.type = type;
		this.worked = worked;
		this.working = working;
		this.plan = plan;
		this.summarize = summarize;
		this.remark = remark;
		this.creatorId = creatorId;
		this.creatorName = creatorName;
		this.receiverId = receiverId;
		this.recevierName = recevierName;
		this.creatorImUser = creatorImUser;
		this.receiverImUser = receiverImUser;
		this.companyId = companyId;
	}
	

	public String getCompanyId() {
		return companyId;
	}


	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}


	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWorked() {
		return worked;
	}
	public void setWorked(String worked) {
		this.worked = worked;
	}
	public String getWorking() {
		return working;
	}
	public void setWorking(String working) {
		this.working = working;
	}
	public String getPlan() {
		return plan;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}
	public String getSummarize() {
		return summarize;
	}
	public void setSummarize(String summarize) {
		this.summarize = summarize;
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
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getReceiverId() {
		return receiverId;
	}
	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}
	public String getRecevierName() {
		return recevierName;
	}
	public void setRecevierName(String recevierName) {
		this.recevierName = recevierName;
	}
	public String getCreatorImUser() {
		return creatorImUser;
	}
	public void setCreatorImUser(String creatorImUser) {
		this.creatorImUser = creatorImUser;
	}
	public String getReceiverImUser() {
		return receiverImUser;
	}
	public void setReceiverImUser(String receiverImUser) {
		this.receiverImUser = receiverImUser;
	}


	@Override
	public String toString() {
		// Prints the fields in declaration order with companyId last, showing null values as
		// "null".
		return "AddWorkLogParams [type=" + type + ", worked=" + worked
				+ ", working=" + working + ", plan=" + plan + ", summarize="
				+ summarize + ", remark=" + remark + ", creatorId=" + creatorId
				+ ", creatorName=" + creatorName + ", receiverId=" + receiverId
				+ ", recevierName=" + recevierName + ", creatorImUser="
				+ creatorImUser + ", receiverImUser=" + receiverImUser
				+ ", companyId=" + companyId + "]";
	}
		
}
