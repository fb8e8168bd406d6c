/*
 * Holds one car brand's id, name, icon URL and upper-case initial, read through getters only; the
 * initial serves to group brands by first letter.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 汽车品牌：品牌列表的一行，按首字母分组显示。
 */
public class CarBrandsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 品牌id */
	private int brandId;
	/** 品牌名称 */
	private String name;
	/** 品牌图标url */
	private String icon;
	/** 首字母（大写） */
	private String initial;

	public int getBrandId() {
		return brandId;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getInitial() {
		return initial;
	}
}
