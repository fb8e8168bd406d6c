/*
 * One tile of the work grid: a title and an int image id, both fixed by the constructor.
 */
package com.renrelio.entity;

/** 工作页九宫格的一格：标题和图标 */
public class WorkInfo {
	private String title;
	private int imageId;

	public WorkInfo(String title, int imageId) {
		this.title = title;
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public int getImageId() {
		return imageId;
	}
}
