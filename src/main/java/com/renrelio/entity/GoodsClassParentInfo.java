/*
 * Top level of the goods category tree: a name and typeId, a list of GoodsClassInfo children and
 * one boolean flag. The only links between levels are these child lists.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsClassParentInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String name = "" ;
	private String typeId = "" ;
	/**
	 * Unset by default, so getChildren returns null until a list is assigned.
	 */
	private List<GoodsClassInfo> children ;
	/**
	 * Starts false with the no-argument constructor.
	 */
	private boolean isBool = false;
	
	
	public GoodsClassParentInfo() { }
	
	public GoodsClassParentInfo(String name, String typeId, List<GoodsClassInfo> children, boolean isBool) {
		super();
		this.name = name;
		this.typeId = typeId;
		this.children = children;
		this.isBool = isBool;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public List<GoodsClassInfo> getChildren() {
		return children;
	}

	public void setChildren(List<GoodsClassInfo> children) {
		this.children = children;
	}
	
	
	/**
	 * Under the JavaBeans naming rules, isBool() and setBool() describe a property called "bool",
	 * not "isBool". Reflection-based tools therefore see that name.
	 */
	public boolean isBool() {
		return isBool;
	}

	public void setBool(boolean isBool) {
		this.isBool = isBool;
	}

	@Override
	public String toString() {
		return "GoodsClassParentInfo [name=" + name + ", typeId=" + typeId + ", children=" + children + ", isBool="
				+ isBool + "]";
	}
	
	
	
}
