/*
 * Serializable wrapper holding the single id of a record to delete.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 删除跟进参数 */
public class DeleteCustomerFollowUp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";

	public DeleteCustomerFollowUp(String id) {
		this.id = id;
	}
}
