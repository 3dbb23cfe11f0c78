package com.welnelor.zhxc.utils;

import com.google.gson.Gson;

/**
 * Builds a model object from the JSON text of one server object.
 */
public class GsonUtils {

	public static <T> T getPerson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
