/*
 * Serializable transfer request with a customerId string, the receiving service person's id and
 * name, and a note. The id string is stored as given, so joining several ids is left to the
 * caller.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 转移客户参数：customerId为逗号分隔的客户id */
public class TransferCustomer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerId = "";
	private String serviceManId = "";
	private String serviceMan = "";
	private String transferNote = "";

	public TransferCustomer(String customerId, String serviceManId, String serviceMan, String transferNote) {
		this.customerId = customerId;
		this.serviceManId = serviceManId;
		this.serviceMan = serviceMan;
		this.transferNote = transferNote;
	}
}
