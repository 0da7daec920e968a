package com.module.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.module.core.json.JsonHelp;

import java.util.List;

/**
 * Keeps items of one class across restarts, in three independent slots: one item, a list, and
 * items stored under a tag. Reads return copies: change one, then save it again.
 */
public class StorageUtil<T> {
	private static final String ITEM = "item", ITEMS = "items", TAG_PREFIX = "tag_";
	private final SharedPreferences preferences;
	private final JsonHelp<T> jsonHelp;

	public StorageUtil(Class<T> clazz, Context context) {
		preferences = context.getSharedPreferences("storage_" + clazz.getName(), Context.MODE_PRIVATE);
		jsonHelp = new JsonHelp<T>(clazz);
	}

	public T getItem() {
		return getItemByTag(null);
	}

	public void save(T item) {
		saveByTag(item, null);
	}

	public T getItemByTag(String tag) {
		String json = preferences.getString(tag == null ? ITEM : TAG_PREFIX + tag, null);
		return json == null ? null : jsonHelp.getItem(json);
	}

	public void saveByTag(T item, String tag) {
		preferences.edit().putString(tag == null ? ITEM : TAG_PREFIX + tag, jsonHelp.toJson(item)).commit();
	}

	public List<T> getItems() {
		return jsonHelp.getItemList(preferences.getString(ITEMS, "[]"));
	}

	public void save(List<T> items) {
		preferences.edit().putString(ITEMS, jsonHelp.toJson(items)).commit();
	}

	public void add(T item) {
		List<T> items = getItems();
		items.add(item);
		save(items);
	}

	public void clear() {
		preferences.edit().remove(ITEMS).commit();
	}
}
