package com.renrelio.entity;

import java.io.Serializable;
import java.util.List;

/** 下级部门 */
public class DepartmentItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String departmentId = "";
	private String departmentName = "";
	private int usersCounts = 0;
	private List<StoreInfo> storeInfo;
	private List<DepartmentItemInfo> item;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getUsersCounts() {
		return usersCounts;
	}

	public void setUsersCounts(int usersCounts) {
		this.usersCounts = usersCounts;
	}

	public List<StoreInfo> getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(List<StoreInfo> storeInfo) {
		this.storeInfo = storeInfo;
	}

	public List<DepartmentItemInfo> getItem() {
		return item;
	}

	public void setItem(List<DepartmentItemInfo> item) {
		this.item = item;
	}
}
