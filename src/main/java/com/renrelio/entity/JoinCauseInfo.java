/*
 * Request to join a group: the applicant's InjoinSenderInfo, when it was made and its message, all
 * set by the constructor. Only the message can be replaced afterwards.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 申请加入群的理由 */
public class JoinCauseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Has no default, so it is null only when the constructor is given null.
	 */
	private InjoinSenderInfo senderInfo;
	private String createTime = "";
	private String message = "";

	public JoinCauseInfo(InjoinSenderInfo senderInfo, String createTime, String message) {
		this.senderInfo = senderInfo;
		this.createTime = createTime;
		this.message = message;
	}

	public InjoinSenderInfo getSenderInfo() {
		return senderInfo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
