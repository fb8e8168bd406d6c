/*
 * Online order list response whose msg holds the MsgInfo rows. code starts at -1 and has no
 * getter.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.MsgInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 线上订单列表返回
 */
public class OrderByIdBack implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code = -1;
	private List<MsgInfo> msg;

	public List<MsgInfo> getMsg() {
		return msg;
	}
}
