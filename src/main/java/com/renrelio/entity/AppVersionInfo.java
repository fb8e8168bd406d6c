/*
 * Serializable holder for app version data: a version number, a download URL, a version label and
 * an enforce value, all as strings.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**   
 * 类描述：APP版本信息
 */
public class AppVersionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shanghu_versionNo = "";
	
	private String shanghu_versionUrl = "";
	
	private String shanghu_version = "";
	
	/**
	 * Kept as text; this class does not interpret it as true or false.
	 */
	private String shanghu_versionEnforce = "";

	/**
	 * Sets only the number and label, leaving the URL and enforce value at their empty-string
	 * defaults.
	 */
	public AppVersionInfo(String shanghu_versionNo, String shanghu_version) {
		super();
		this.shanghu_versionNo = shanghu_versionNo;
		this.shanghu_version = shanghu_version;
	}

	/**
	 * Sets all four fields as given; a null argument replaces the empty-string default with null.
	 */
	public AppVersionInfo(String shanghu_versionNo, String shanghu_versionUrl,
			String shanghu_version, String shanghu_versionEnforce) {
		super();
		this.shanghu_versionNo = shanghu_versionNo;
		this.shanghu_versionUrl = shanghu_versionUrl;
		this.shanghu_version = shanghu_version;
		this.shanghu_versionEnforce = shanghu_versionEnforce;
	}

	public String getShanghu_versionNo() {
		return shanghu_versionNo;
	}

	public void setShanghu_versionNo(String shanghu_versionNo) {
		this.shanghu_versionNo = shanghu_versionNo;
	}

	public String getShanghu_versionUrl() {
		return shanghu_versionUrl;
	}

	public void setShanghu_versionUrl(String shanghu_versionUrl) {
		this.shanghu_versionUrl = shanghu_versionUrl;
	}

	public String getShanghu_version() {
		return shanghu_version;
	}

	public void setShanghu_version(String shanghu_version) {
		this.shanghu_version = shanghu_version;
	}

	public String getShanghu_versionEnforce() {
		return shanghu_versionEnforce;
	}

	public void setShanghu_versionEnforce(String shanghu_versionEnforce) {
		this.shanghu_versionEnforce = shanghu_versionEnforce;
	}
	
}
