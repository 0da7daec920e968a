package com.module.core.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a request, in the order they were put. A null value is kept here and left out
 * when the request is sent.
 */
public class MyHttpParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public boolean contain(String key) {
		return params.containsKey(key);
	}

	public String get(String key) {
		return params.get(key);
	}

	public Map<String, String> getParams() {
		return params;
	}
}
