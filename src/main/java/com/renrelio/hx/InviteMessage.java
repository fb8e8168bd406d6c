/*
 * Plain mutable record of one group join request: who applied, which group, the reason text, when
 * it arrived, its row id and its handling state.
 */
package com.renrelio.hx;

/**
 * 入群申请：申请人、群、申请理由（JoinCauseInfo 的 json）和处理状态
 */
public class InviteMessage {
	private int id;
	private String from;
	private String groupId;
	private String groupName;
	private String reason;
	private long time;
	private InviteMesageStatus status;

	/**
	 * Constants are stored by ordinal, so declaration order is part of the database format:
	 * BEAPPLYED is 0, AGREED 1 and REFUSED 2, and reordering or inserting constants changes how
	 * saved rows read back.
	 */
	public enum InviteMesageStatus {
		/** 待处理的申请 */
		BEAPPLYED,
		/** 已同意 */
		AGREED,
		/** 已拒绝 */
		REFUSED
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
