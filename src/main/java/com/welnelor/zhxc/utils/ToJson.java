package com.welnelor.zhxc.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the request fields into the JSON text sent as the form field "content".
 */
public class ToJson {

	public static String mapToJson(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
