/*
 * Holds the values for adding a follow-up task, with one String field for each value, a
 * constructor that fills every field in declaration order, a getter and setter per field, and a
 * toString that lists them all. Nothing here validates or converts input, so timestamps, method
 * codes, reminder counts, units and priorities stay as text exactly as given. Callers build the
 * object once through the constructor, may replace single values through the setters, and read
 * them back through the getters. The class is Serializable, so a whole instance can be written and
 * read with Java serialization.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 添加任务实体类
 * 
 */
public class AddFollowUp implements Serializable{
	

	/**
	 * Java serialization compares this number when an instance is read back, so keeping it at 1L
	 * lets a changed class still read older data, while a different value would make reading fail.
	 */
	private static final long serialVersionUID = 1L;
	/** 1.客户所属公司id（必填）*/
	private String companyId = "";
	/** 2.客户所属部门id（必填）*/
	private String departmentId = "";
	/** 3.客户id（必填）*/
	private String customerId = "";
	/** 4.客户名称（必填）*/
	private String customerName = "";
	/** 13.客户电话*/
	private String mobile = "";
	/** 5.回访时间（必填：格式：时间戳即13位long型数据）*/
	private String followupTime = "";
	/** 6.回访方式（必填：0：是文字，1：是语音，2：是电话）*/
	private String followupMethod = "";
	/** 7.回访结果文字（如果followupMethod是0则此项必填）*/
	private String followupResultText = "";
	/** 8.回访结果语音文件名（如果followupMethod是1则此项必填）*/
	private String followupResultVoice = "";
	/** 9.语音长度（如果followupMethod是1则此项必填）*/
	private String followupResultVoiceTimes = "";
	/** 10.任务创建人名字（必填）*/
	private String creatorName = "";
	/** 11.任务创建人id（必填）*/
	private String creatorId = "";
	/** 12.任务时间（必填：格式：時間戳即13位long型數據）*/
	private String taskTime = "";
	/** 13.任务内容*/
	private String taskContent = "";
	/** 14.任务优先级（必填）*/
	private String priority = "";
	/** 提醒时间*/
	/** 15.提醒时间对应的数值   提前__天提醒*/
	private String remindCount = "";
	/** 16.提醒时间对应的单位  0代表:分 1代表:时 2代表:天*/
	private String remindUnit = "";
	/** 17.status表示这个task的状态*/
	private String status = "";
	/** 执行人*/
	/** 18.任务执行人id（必填）*/
	private String executorId = "";
	/** 19.任务执行人姓名（必填）*/
	private String executorName = "";
	
	/** 20.创建人IMUser*/
	private String creatorImUser = "";
	/** 21.执行人IMUser*/
	private String executorImUser = "";
	/** 22.任务标题*/
	private String taskTitle = "";
	/** 23.任务语音文件名*/
	private String taskVoice = "";
	/** 24.语音文件的语音长度*/
	private String taskVoiceTimes = "";
	
	

	/**
	 * Takes 25 String parameters in the same order as the fields and copies each one in; because
	 * they all share one type, swapping two arguments such as taskTime and taskContent still
	 * compiles but silently stores values in the wrong fields.
	 */
	public AddFollowUp(String companyId, String departmentId, String customerId, String customerName
			, String mobile, String followupTime, String followupMethod, String followupResultText
			, String followupResultVoice, String followupResultVoiceTimes, String creatorName
			, String creatorId, String taskTime, String taskContent, String priority, String remindCount
			, String remindUnit, String status, String executorId, String executorName, String creatorImUser
			, String executorImUser, String taskTitle, String taskVoice, String taskVoiceTimes)
	{
		// No null or empty check happens, so fields described as required can still be stored
		// empty or null.
		this.companyId = companyId;
		this.departmentId = departmentId;
		this.customerId = customerId;
		this.customerName = customerName;
		this.mobile = mobile;
		this.followupTime = followupTime;
		this.followupMethod = followupMethod;
		this.followupResultText = followupResultText;
		this.followupResultVoice = followupResultVoice;
		this.followupResultVoiceTimes = followupResultVoiceTimes;
		this.creatorName = creatorName;
		this.creatorId = creatorId;
		this.taskTime = taskTime;
		this.taskContent = taskContent;
		this.priority = priority;
		this.remindCount = remindCount;
		this.remindUnit = remindUnit;
		this.status = status;
		this.executorId = executorId;
		this.executorName = executorName;
		this.creatorImUser = creatorImUser;
		this.executorImUser = executorImUser;
		this.taskTitle = taskTitle;
		this.taskVoice = taskVoice;
		this.taskVoiceTimes = taskVoiceTimes;
	}

	/**
	 * Accessors do no copying or checks; a setter replaces the value outright, null included, and
	 * the new value shows in any later toString.
	 */
	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getTaskVoice() {
		return taskVoice;
	}

	public void setTaskVoice(String taskVoice) {
		this.taskVoice = taskVoice;
	}

	public String getTaskVoiceTimes() {
		return taskVoiceTimes;
	}

	public void setTaskVoiceTimes(String taskVoiceTimes) {
		this.taskVoiceTimes = taskVoiceTimes;
	}

	/**
	 * The imUser values sit beside creatorId and executorId, and nothing here keeps the two pairs
	 * in step when one of them is changed.
	 */
	public String getCreatorImUser() {
		return creatorImUser;
	}

	public void setCreatorImUser(String creatorImUser) {
		this.creatorImUser = creatorImUser;
	}

	public String getExecutorImUser() {
		return executorImUser;
	}

	public void setExecutorImUser(String executorImUser) {
		this.executorImUser = executorImUser;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getFollowupTime() {
		return followupTime;
	}

	public void setFollowupTime(String followupTime) {
		this.followupTime = followupTime;
	}

	public String getFollowupMethod() {
		return followupMethod;
	}

	public void setFollowupMethod(String followupMethod) {
		this.followupMethod = followupMethod;
	}

	public String getFollowupResultText() {
		return followupResultText;
	}

	public void setFollowupResultText(String followupResultText) {
		this.followupResultText = followupResultText;
	}

	public String getFollowupResultVoice() {
		return followupResultVoice;
	}

	public void setFollowupResultVoice(String followupResultVoice) {
		this.followupResultVoice = followupResultVoice;
	}

	public String getFollowupResultVoiceTimes() {
		return followupResultVoiceTimes;
	}

	public void setFollowupResultVoiceTimes(String followupResultVoiceTimes) {
		this.followupResultVoiceTimes = followupResultVoiceTimes;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public String getTaskContent() {
		return taskContent;
	}

	public void setTaskContent(String taskContent) {
		this.taskContent = taskContent;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getRemindCount() {
		return remindCount;
	}

	public void setRemindCount(String remindCount) {
		this.remindCount = remindCount;
	}

	public String getRemindUnit() {
		return remindUnit;
	}

	public void setRemindUnit(String remindUnit) {
		this.remindUnit = remindUnit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExecutorId() {
		return executorId;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	public String getExecutorName() {
		return executorName;
	}

	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}

	@Override
	public String toString() {
		// Joins every field as name=value in declaration order, with null shown as "null"; for
		// example, companyId "7" with all else empty begins "AddFollowUp [companyId=7,
		// departmentId=, customerId=". The customer name and mobile number are part of the text,
		// so anything that prints this string prints them too.
		return "AddFollowUp [companyId=" + companyId + ", departmentId="
				+ departmentId + ", customerId=" + customerId
				+ ", customerName=" + customerName + ", mobile=" + mobile
				+ ", followupTime=" + followupTime + ", followupMethod="
				+ followupMethod + ", followupResultText=" + followupResultText
				+ ", followupResultVoice=" + followupResultVoice
				+ ", followupResultVoiceTimes=" + followupResultVoiceTimes
				+ ", creatorName=" + creatorName + ", creatorId=" + creatorId
				+ ", taskTime=" + taskTime + ", taskContent=" + taskContent
				+ ", priority=" + priority + ", remindCount=" + remindCount
				+ ", remindUnit=" + remindUnit + ", status=" + status
				+ ", executorId=" + executorId + ", executorName="
				+ executorName + ", creatorImUser=" + creatorImUser
				+ ", executorImUser=" + executorImUser + ", taskTitle="
				+ taskTitle + ", taskVoice=" + taskVoice + ", taskVoiceTimes="
				+ taskVoiceTimes + "]";
	}
	
}
