/*
 * Keeps one SharedPreferences instance per file name in a static concurrent map, creating each on
 * first request and returning that same instance afterwards.
 */
package com.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches <code>SharedPreferences</code> instances by file name; an empty name stands for the default preferences.
 */
public class PreferencesCache {

	static ConcurrentHashMap<String, SharedPreferences> cache = new ConcurrentHashMap<String, SharedPreferences>();

	public static SharedPreferences getPreferences(Context c) {
		return getNamedPreferences(c, null);
	}

	public static SharedPreferences getNamedPreferences(Context context, String filename) {
		// Null becomes the empty name because ConcurrentHashMap rejects null keys; both stand for
		// the default preferences.
		if (filename == null) filename = "";
		SharedPreferences prefs = cache.get(filename);
		if (prefs == null) {

			if (TextUtils.isEmpty(filename)) {
				prefs = PreferenceManager.getDefaultSharedPreferences(context);
			} else {
				prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
			}

			// If another thread stored an instance first, that one is returned so all callers
			// share it.
			SharedPreferences tmp = cache.putIfAbsent(filename, prefs);
			if (tmp != null) {
				prefs = tmp;
			}
		}

		return prefs;
	}
}
