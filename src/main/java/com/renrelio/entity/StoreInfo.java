/*
 * Holds one store's name, staff count, id, parent id and a selection flag as a serializable bean
 * filled entirely by its single constructor.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 门店实体类信息
 */
public class StoreInfo implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	//门店名称
	private String name = "";
	
	//门店员工数
	private int userCounts = 0;
	
	//门店Id
	private String storeId = "";
	
	//门店是否被选中
	private boolean isChoose = false;
	
	//门店父类
	private String parentId="";
	/**
	 * Arguments are stored as given: null strings replace the empty-string defaults, and
	 * userCounts is not checked, so a negative count is kept.
	 */
	public StoreInfo( String name, int userCounts, String storeId,boolean isChoose,String parentId)
	{
		super();
		this.name = name;
		this.userCounts = userCounts;
		this.storeId = storeId;
		this.isChoose = isChoose;
		this.parentId=parentId;
	}
	public String getParentId()
	{
		return parentId;
	}
	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}
	/**
	 * Under JavaBeans naming, isChoose and setChoose expose a property called choose.
	 */
	public boolean isChoose()
	{
		return isChoose;
	}
	public void setChoose(boolean isChoose)
	{
		this.isChoose = isChoose;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public int getUserCounts()
	{
		return userCounts;
	}
	public void setUserCounts(int userCounts)
	{
		this.userCounts = userCounts;
	}
	public String getStoreId()
	{
		return storeId;
	}
	public void setStoreId(String storeId)
	{
		this.storeId = storeId;
	}
	
	

}
