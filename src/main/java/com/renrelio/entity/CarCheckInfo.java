/*
 * Holds a check type's id and name plus a choose flag; the flag is the only field with a setter,
 * so screens can mark a type as checked after loading.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 车况检查类型；choose 表示本单已填写过该类型的检查项。
 */
public class CarCheckInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 检查类型id */
	private int typeId;
	/** 检查类型名称 */
	private String name;
	/** 是否已检查 */
	private boolean choose;

	public int getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
