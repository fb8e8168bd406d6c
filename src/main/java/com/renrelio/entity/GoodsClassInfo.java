/*
 * One middle-level node of a goods category tree. It holds a name and typeId, the parentTypeId of
 * the node above, and a list of GoodsClassInfoEnd children. GoodsClassParentInfo keeps a list of
 * these nodes, giving three levels from parent to class to end.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsClassInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String name = "" ;
	private String typeId = "" ;
	/**
	 * Has no initialiser, so this stays null after the no-argument constructor or deserialization
	 * until it is set, and callers that iterate it must handle null.
	 */
	private List<GoodsClassInfoEnd> children ;
	private String parentTypeId = "";
	
	public GoodsClassInfo() { }
	
	
	public GoodsClassInfo(String name, String typeId, List<GoodsClassInfoEnd> children, String parentTypeId) {
		super();
		this.name = name;
		this.typeId = typeId;
		this.children = children;
		this.parentTypeId = parentTypeId;
	}


	public String getParentTypeId() {
		return parentTypeId;
	}


	public void setParentTypeId(String parentTypeId) {
		this.parentTypeId = parentTypeId;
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



	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<GoodsClassInfoEnd> getChildren() {
		return children;
	}



	public void setChildren(List<GoodsClassInfoEnd> children) {
		this.children = children;
	}

	

	@Override
	public String toString() {
		// Renders children through List.toString, which calls toString on each GoodsClassInfoEnd,
		// and prints "null" when no list is set.
		return "GoodsClassInfo [name=" + name + ", typeId=" + typeId + ", children=" + children + ", parentTypeId="
				+ parentTypeId + "]";
	}


	
}
