/*
 * Holds one car series' int id, which defaults to 0, and its name, both read-only through getters.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 车系：某品牌下的一个车系。
 */
public class CarSeriesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 车系id */
	private int seriesId;
	/** 车系名称 */
	private String name;

	public int getSeriesId() {
		return seriesId;
	}

	public String getName() {
		return name;
	}
}
