/*
 * Keeps string key-value pairs in the SharedPreferences file UzLocalStorage, through one instance
 * created on first use from the AppContext context. Every write goes through a single shared
 * editor and is committed immediately.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.SharedPreferences;

import com.uzmap.pkg.uzcore.AppContext;

public class LocalStorage {

	private static LocalStorage instance;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private LocalStorage() {
		prefs = AppContext.getInstance().getContext().getSharedPreferences("UzLocalStorage", LayoutUtil.invisibleFlag);
		editor = prefs.edit();
	}

	public static LocalStorage getInstance() {
		if (instance == null) {
			instance = new LocalStorage();
		}
		return instance;
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key) {
		// A missing key reads as the empty string, the same as a stored empty value.
		return prefs.getString(key, "");
	}

	public void remove(String key) {
		editor.remove(key);
		editor.commit();
	}

	public void clear() {
		editor.clear();
		editor.commit();
	}
}
