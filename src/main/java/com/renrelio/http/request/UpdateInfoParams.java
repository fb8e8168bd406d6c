/*
 * Serializable customer request that comes in two shapes, one per constructor.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 客户详情查询与客户信息修改参数 */
public class UpdateInfoParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerId = "";
	private String name = "";
	private String sex = "";
	private String birthday = "";
	private String source = "";
	private String type = "";
	private String qq = "";
	private String weixin = "";
	private String note = "";

	/**
	 * Lookup form: only customerId is set, and the eight profile fields stay empty strings.
	 */
	public UpdateInfoParams(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * Edit form: sets the id and all eight profile fields at once, so every profile field carries
	 * whatever the caller passes.
	 */
	public UpdateInfoParams(String customerId, String name, String sex, String birthday, String source, String type, String qq, String weixin, String note) {
		this.customerId = customerId;
		this.name = name;
		this.sex = sex;
		this.birthday = birthday;
		this.source = source;
		this.type = type;
		this.qq = qq;
		this.weixin = weixin;
		this.note = note;
	}
}
