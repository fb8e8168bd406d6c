/*
 * Serializable handover request for an item: the target builder's id and name plus a note. The
 * four fields start empty and are overwritten together by the one constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 施工单移交参数
 */
public class TransferBuildParams implements Serializable {
	private static final long serialVersionUID = 1L;
	// 工单id
	private String itemId = "";
	// 接收的施工员id
	private String builderId = "";
	// 接收的施工员姓名
	private String builder = "";
	// 移交原因
	private String transferNote = "";

	public TransferBuildParams(String itemId, String builderId, String builder, String transferNote) {
		this.itemId = itemId;
		this.builderId = builderId;
		this.builder = builder;
		this.transferNote = transferNote;
	}
}
