/*
 * Node of the service item category tree. Each node can hold child nodes of the same type and
 * points upward through parentTypeId. flag and parentTypeId can be reassigned after construction,
 * so a node can be marked as selected or placed under another parent.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务项目分类（一级分类含二级分类 children）
 */
public class ServiceItemClassInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String typeId = "";
	private String name = "";
	// 父分类ID
	private String parentTypeId = "";
	// 是否选中
	private boolean flag = false;
	private List<ServiceItemClassInfo> children;

	/**
	 * children is stored as the passed reference, not copied, so later changes made to that list
	 * elsewhere appear in this node too.
	 */
	public ServiceItemClassInfo(String typeId, String name, String parentTypeId, boolean flag,
			List<ServiceItemClassInfo> children) {
		super();
		this.typeId = typeId;
		this.name = name;
		this.parentTypeId = parentTypeId;
		this.flag = flag;
		this.children = children;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getName() {
		return name;
	}

	public String getParentTypeId() {
		return parentTypeId;
	}

	public void setParentTypeId(String parentTypeId) {
		this.parentTypeId = parentTypeId;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public List<ServiceItemClassInfo> getChildren() {
		return children;
	}
}
