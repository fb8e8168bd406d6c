/*
 * Holds one car model's int id, which defaults to 0, and its name, both read-only through getters.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 车型：某车系下的一个车型。
 */
public class CarModelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 车型id */
	private int modelId;
	/** 车型名称 */
	private String name;

	public int getModelId() {
		return modelId;
	}

	public String getName() {
		return name;
	}
}
