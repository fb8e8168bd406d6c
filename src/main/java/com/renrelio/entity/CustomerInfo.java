/*
 * Read-only customer record holding the customer id, car-owner id, name and birthday as strings.
 * The fields have no initializers and there is no constructor or setter, so each stays null until
 * filled from outside.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 按手机号查到的客户基本信息。
 */
public class CustomerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 客户id */
	private String customerId;
	/** 车主id */
	private String chezhuId;
	/** 客户姓名 */
	private String customerName;
	/** 客户生日 */
	private String customerBirthday;

	public String getCustomerId() {
		return customerId;
	}

	public String getChezhuId() {
		return chezhuId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerBirthday() {
		return customerBirthday;
	}
}
