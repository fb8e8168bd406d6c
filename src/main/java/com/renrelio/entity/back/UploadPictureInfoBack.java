/*
 * Holds an integer status code and one uploaded-picture record, set through setters after the
 * implicit no-argument constructor.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.UploadPictureInfo;

import java.io.Serializable;

public class UploadPictureInfoBack implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int code;
	private UploadPictureInfo msg;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public UploadPictureInfo getMsg() {
		return msg;
	}
	public void setMsg(UploadPictureInfo msg) {
		this.msg = msg;
	}
	/**
	 * Prints msg through its own toString, or as null when no record was set.
	 */
	@Override
	public String toString() {
		return "UploadPictureInfoBack [code=" + code + ", msg=" + msg + "]";
	}
	

}
