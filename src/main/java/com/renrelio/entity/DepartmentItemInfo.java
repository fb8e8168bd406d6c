/*
 * One node of a department tree: item holds sub-departments of the same type and storeInfo the
 * stores under the node, so a hierarchy nests recursively. Only isChoose and parentId can be
 * changed, which lets a selection list mark nodes and link each one back to its parent.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.List;

/** 下级部门 */
public class DepartmentItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String departmentId = "";
	private String departmentName = "";
	private int usersCounts = 0;
	/**
	 * storeInfo and item have no initializer, so they are null until filled, unlike the string
	 * fields that start empty; a caller should check for null before iterating.
	 */
	private List<StoreInfo> storeInfo;
	private List<DepartmentItemInfo> item;
	private boolean isChoose = false;
	private String parentId = "";

	public String getDepartmentId() {
		return departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public List<StoreInfo> getStoreInfo() {
		return storeInfo;
	}

	public List<DepartmentItemInfo> getItem() {
		return item;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
