/*
 * Groups a department's id, name and user count with a list of StoreInfo entries and a list of
 * DepartmentItemInfo entries. The only constructor takes all five values. Two getter/setter pairs,
 * usersCounts and userCounts, both read and write the same int field.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int usersCounts = 0 ;
	private String departmentId = "" ;
	private String departmentName = "" ;
	private List<StoreInfo> storeInfo = new ArrayList<StoreInfo>() ;
	private List<DepartmentItemInfo> item = new ArrayList<DepartmentItemInfo>() ;
	
	
	/**
	 * Replaces the empty lists from the field initialisers with the caller's references. A null
	 * list argument leaves getStoreInfo or getItem returning null, and the caller's list is shared
	 * with this object, not copied.
	 */
	public DepartmentInfo(int usersCounts, String departmentId, String departmentName, List<StoreInfo> storeInfo,
			List<DepartmentItemInfo> item) {
		super();
		this.usersCounts = usersCounts;
		this.departmentId = departmentId;
		this.departmentName = departmentName;
		this.storeInfo = storeInfo;
		this.item = item;
	}
	
	
	/**
	 * Reads the same field as getUserCounts below, so both property names always report one value.
	 */
	public int getUsersCounts() {
		return usersCounts;
	}


	public void setUsersCounts(int usersCounts) {
		this.usersCounts = usersCounts;
	}


	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<DepartmentItemInfo> getItem() {
		return item;
	}
	public void setItem(List<DepartmentItemInfo> item) {
		this.item = item;
	}
	public List<StoreInfo> getStoreInfo() {
		return storeInfo;
	}
	public void setStoreInfo(List<StoreInfo> storeInfo) {
		this.storeInfo = storeInfo;
	}
	public int getUserCounts() {
		return usersCounts;
	}
	public void setUserCounts(int usersCounts) {
		this.usersCounts = usersCounts;
	}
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
	
	
	
}
