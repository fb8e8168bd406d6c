/*
 * Converts between JSON text and objects through one shared Gson instance.
 */
package com.renrelio.utils;

import com.google.gson.Gson;

/** json 与 实体类 互转 */
public class GsonUtils {

	/**
	 * Gson instances can be shared across threads, so one static instance serves every call.
	 */
	private static final Gson gson = new Gson();

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String beanToJson(Object bean) {
		return gson.toJson(bean);
	}
}
