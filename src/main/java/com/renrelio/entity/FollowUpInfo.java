/*
 * Records one follow-up with a customer as twelve String fields, each starting empty. The fields
 * cover the creator's id and name, the create and follow-up times, the method, a text result, a
 * voice result with its times value, and the customer's id, name and mobile. The class offers a
 * no-argument constructor, a full constructor, plain accessors and a toString, with no checks,
 * parsing or links between fields.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class FollowUpInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * createTime and followupTime are separate strings. This class neither parses them nor
	 * requires any order between them.
	 */
	private String createTime = "" ;
	private String followupResultText = "" ;
	private String creatorName = "" ;
	private String customerId = "" ;
	private String followupMethod = "" ;
	/**
	 * Stored as text, independent of followupResultVoice. Nothing here keeps the two consistent
	 * when only one of them is set.
	 */
	private String followupResultVoiceTimes = "" ;
	private String creatorId = "" ;
	private String followupTime = "" ;
	private String followupResultVoice = "" ;
	private String customerName = "" ;
	/**
	 * id, customerId and creatorId are three unrelated strings. The class never compares them or
	 * checks for uniqueness.
	 */
	private String id = "" ;
	private String mobile = "" ;
	
	/**
	 * Leaves all twelve fields as empty strings.
	 */
	public FollowUpInfo() { }
	
	
	/**
	 * The twelve String parameters follow field declaration order. A swapped pair, such as
	 * customerName and creatorName, compiles and is stored in the wrong fields.
	 */
	public FollowUpInfo(String createTime, String followupResultText, String creatorName, String customerId,
			String followupMethod, String followupResultVoiceTimes, String creatorId, String followupTime,
			String followupResultVoice, String customerName, String id, String mobile) {
		super();
		// Values are kept exactly as passed, so null arguments replace the empty-string defaults.
		this.createTime = createTime;
		this.followupResultText = followupResultText;
		this.creatorName = creatorName;
		this.customerId = customerId;
		this.followupMethod = followupMethod;
		this.followupResultVoiceTimes = followupResultVoiceTimes;
		this.creatorId = creatorId;
		this.followupTime = followupTime;
		this.followupResultVoice = followupResultVoice;
		this.customerName = customerName;
		this.id = id;
		this.mobile = mobile;
	}


	public String getCreateTime() {
		return createTime;
	}


	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	public String getFollowupResultText() {
		return followupResultText;
	}


	public void setFollowupResultText(String followupResultText) {
		this.followupResultText = followupResultText;
	}


	public String getCreatorName() {
		return creatorName;
	}


	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}


	public String getCustomerId() {
		return customerId;
	}


	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}


	public String getFollowupMethod() {
		return followupMethod;
	}


	public void setFollowupMethod(String followupMethod) {
		this.followupMethod = followupMethod;
	}


	public String getFollowupResultVoiceTimes() {
		return followupResultVoiceTimes;
	}


	public void setFollowupResultVoiceTimes(String followupResultVoiceTimes) {
		this.followupResultVoiceTimes = followupResultVoiceTimes;
	}


	public String getCreatorId() {
		return creatorId;
	}


	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}


	public String getFollowupTime() {
		return followupTime;
	}


	public void setFollowupTime(String followupTime) {
		this.followupTime = followupTime;
	}


	public String getFollowupResultVoice() {
		return followupResultVoice;
	}


	public void setFollowupResultVoice(String followupResultVoice) {
		this.followupResultVoice = followupResultVoice;
	}


	public String getCustomerName() {
		return customerName;
	}


	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	@Override
	public String toString() {
		// Lists all twelve fields in declaration order for log output.
		return "FollowUpInfo [createTime=" + createTime + ", followupResultText=" + followupResultText
				+ ", creatorName=" + creatorName + ", customerId=" + customerId + ", followupMethod=" + followupMethod
				+ ", followupResultVoiceTimes=" + followupResultVoiceTimes + ", creatorId=" + creatorId
				+ ", followupTime=" + followupTime + ", followupResultVoice=" + followupResultVoice + ", customerName="
				+ customerName + ", id=" + id + ", mobile=" + mobile + "]";
	}
	
	
}
