/*
 * Wraps one shared Gson instance that reads a JSON object or array as the given class and writes
 * any object back to JSON.
 */
package com.module.core.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps JSON onto the public fields of a bean, by field name.
 */
public class JsonHelp<T> {
	private static final Gson gson = new Gson();
	private final Class<T> clazz;

	public JsonHelp(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T getItem(String jsonObject) {
		return gson.fromJson(jsonObject, clazz);
	}

	@SuppressWarnings("unchecked")
	public List<T> getItemList(String jsonArray) {
		List<T> list = (List<T>) gson.fromJson(jsonArray, TypeToken.getParameterized(ArrayList.class, clazz).getType());
		// A null parse result becomes an empty list that callers can still add to.
		return list == null ? new ArrayList<T>() : list;
	}

	public String toJson(Object item) {
		return gson.toJson(item);
	}
}
