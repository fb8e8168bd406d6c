/*
 * A store staff member reduced to an id and a name, both read-only strings defaulting to empty.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 门店员工
 */
public class StaffsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String staffId = "";
	private String name = "";

	public String getStaffId() {
		return staffId;
	}

	public String getName() {
		return name;
	}
}
