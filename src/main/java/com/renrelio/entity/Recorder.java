/*
 * Immutable pair of a recording's length in whole seconds, held as an int, and its file path, both
 * set only by the constructor.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 一段录音：时长（秒）和文件路径
 */
public class Recorder implements Serializable {
	private static final long serialVersionUID = 1L;
	private int time;
	private String filePathString;

	public Recorder(int time, String filePathString) {
		this.time = time;
		this.filePathString = filePathString;
	}

	public int getTime() {
		return time;
	}

	public String getFilePathString() {
		return filePathString;
	}
}
