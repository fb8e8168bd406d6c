/*
 * Holds one group's details as a serializable value object: a single constructor fills all ten
 * fields, and paired getters and setters read or replace them one at a time, with no checks or
 * derived values.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 有关公共群的详细信息
 * 1.groupId---------群id
 * 2.createTime----创建时间
 * 3.groupName-----群名
 * 4.desc------描述
 * 5.maxUsers------最大用户
 * 6.owner----拥有者
 * 7.headPhoto------群头像
 * 8.appRoval-------是否需要审核
 * 9.isPublic-----是否公共
 * 10.usersCount------群成员数量
 */
public class PublicGroupInfo implements Serializable
{
	/**
	 * Instances serialized under a different serialVersionUID are rejected on deserialization, so
	 * this value must stay as it is for stored or transmitted objects to load.
	 */
	private static final long serialVersionUID = 1L;
	private String groupId="";
	private String createTime="";
	private String groupName="";
	private String desc="";
	/**
	 * maxUsers is text while usersCount is an int, so comparing them needs parsing first, and
	 * Integer.parseInt throws on an empty or non-numeric value such as the default empty string.
	 */
	private String maxUsers="";
	private String owner="";
	private String headPhoto="";
	private boolean appRoval=true;
	private boolean isPublic=true;
	private int usersCount=1;
	
	/**
	 * The only constructor assigns every field, so the initializers above are always replaced,
	 * null included; Java serialization needs no no-argument form here because Object is the first
	 * non-serializable superclass.
	 */
	public PublicGroupInfo(String groupId,String createTime,String groupName,String desc,
	String maxUsers,String owner,String headPhoto,boolean appRoval,boolean isPublic,int usersCount)
	{
		this.groupId=groupId;
		this.createTime=createTime;
		this.groupName=groupName;
		this.desc=desc;
		this.maxUsers=maxUsers;
		this.owner=owner;
		this.headPhoto=headPhoto;
		this.appRoval=appRoval;
		this.isPublic=isPublic;
		this.usersCount=usersCount;
	}
	
	public String getGroupId()
	{
		return groupId;
	}
	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getGroupName()
	{
		return groupName;
	}
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	public String getDesc()
	{
		return desc;
	}
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	public String getMaxUsers()
	{
		return maxUsers;
	}
	public void setMaxUsers(String maxUsers)
	{
		this.maxUsers = maxUsers;
	}
	public String getOwner()
	{
		return owner;
	}
	public void setOwner(String owner)
	{
		this.owner = owner;
	}
	public String getHeadPhoto()
	{
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto)
	{
		this.headPhoto = headPhoto;
	}
	public boolean isAppRoval()
	{
		return appRoval;
	}
	public void setAppRoval(boolean appRoval)
	{
		this.appRoval = appRoval;
	}
	/**
	 * Under JavaBeans naming, isPublic and setPublic expose a property called public, not
	 * isPublic.
	 */
	public boolean isPublic()
	{
		return isPublic;
	}
	public void setPublic(boolean isPublic)
	{
		this.isPublic = isPublic;
	}
	public int getUsersCount()
	{
		return usersCount;
	}
	public void setUsersCount(int usersCount)
	{
		this.usersCount = usersCount;
	}
}
