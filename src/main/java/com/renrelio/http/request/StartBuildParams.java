/*
 * Serializable request pairing an item id with the builder's id and name; the constructor sets all
 * three and nothing else modifies them.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 开始施工：施工单Id、施工人Id、施工人
 */
public class StartBuildParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId = "";
	private String builderId = "";
	private String builder = "";

	public StartBuildParams(String itemId, String builderId, String builder) {
		this.itemId = itemId;
		this.builderId = builderId;
		this.builder = builder;
	}
}
