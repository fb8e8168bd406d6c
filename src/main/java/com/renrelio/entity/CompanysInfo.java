/*
 * Holds one store membership of the current user as thirteen strings passed together to the
 * constructor: store id and name, type, department, staff id and name, role, customer-service
 * phone, kefu, imTeamer and userId. The class has no setters, so a changed membership means
 * building a new object.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 首页“我的门店”：门店及我在其中的部门、角色、员工号，客服号和客服电话 */
public class CompanysInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String companyId;
	private String type;
	private String departmentId;
	private String departmentName;
	private String staffId;
	private String staffName;
	private String companyName;
	private String roleId;
	private String roleName;
	private String csTel;
	private String kefu;
	private String imTeamer;
	private String userId;

	/**
	 * Arguments are positional and all String, so swapping two of them still compiles; callers
	 * must keep this exact order.
	 */
	public CompanysInfo(String companyId, String type, String departmentId,
			String departmentName, String staffId, String staffName,
			String companyName, String roleId, String roleName, String csTel,
			String kefu, String imTeamer, String userId) {
		this.companyId = companyId;
		this.type = type;
		this.departmentId = departmentId;
		this.departmentName = departmentName;
		this.staffId = staffId;
		this.staffName = staffName;
		this.companyName = companyName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.csTel = csTel;
		this.kefu = kefu;
		this.imTeamer = imTeamer;
		this.userId = userId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getType() {
		return type;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getCsTel() {
		return csTel;
	}

	public String getKefu() {
		return kefu;
	}

	public String getImTeamer() {
		return imTeamer;
	}
}
