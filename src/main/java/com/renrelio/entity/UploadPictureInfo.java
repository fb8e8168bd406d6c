/*
 * Read-only upload parameters: the token and key used for the upload and the resulting url, all
 * defaulting to empty strings.
 */
package com.renrelio.entity;

import java.io.Serializable;

/** 七牛上传参数：token、key 和上传后的地址 */
public class UploadPictureInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String token = "";
	private String key = "";
	private String url = "";

	public String getToken() {
		return token;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}
}
