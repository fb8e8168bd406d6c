/*
 * Serializable holder for one item id, set only through the constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/**
 * 施工详情 / 结束施工：施工单Id
 */
public class BuildCRMDetailsParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemId = "";

	public BuildCRMDetailsParams(String itemId) {
		this.itemId = itemId;
	}
}
