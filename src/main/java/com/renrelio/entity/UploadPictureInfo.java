package com.renrelio.entity;

import java.io.Serializable;

/**
 * 七牛上传参数：文件名、上传凭证、上传后的地址
 */
public class UploadPictureInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key = "";
	private String token = "";
	private String url = "";

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}

	public String getUrl() {
		return url;
	}
}
