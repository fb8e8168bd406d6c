/*
 * Holds one banner's title, target page URL and image URL; the strings start empty and have only
 * getters, so deserialisation fills them.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 首页Banner
 */
public class BannersInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//标题
	private String title="";
	//跳转网页地址
	private String url="";
	//图片地址
	private String img="";
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getImg() {
		return img;
	}
}
