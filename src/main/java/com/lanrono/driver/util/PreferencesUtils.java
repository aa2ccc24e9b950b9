/*
 * Reads and writes string, int, boolean and float values by key in one app-private
 * SharedPreferences file, opened from the given Context on every call; each setter writes its
 * single value through its own editor.
 */
package com.lanrono.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好存储：所有键都放在同一个 SharedPreferences 文件 "lanrono" 里。
 */
public class PreferencesUtils {

	/**
	 * Every getter and setter uses this file name, so changing it makes values stored earlier
	 * unreachable.
	 */
	public static final String PREFERENCE_NAME = "lanrono";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException if
	 * the key holds another type, and the other getters behave the same way.
	 */
	public static String getStringPreference(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setStringPreferences(Context context, String key, String value) {
		// commit() writes synchronously before returning, so the calling thread waits on disk I/O;
		// the other setters do the same.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getIntPreference(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void setIntPreference(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setBooleanPreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static float getFloatPreference(Context context, String key, float defaultValue) {
		return getPreferences(context).getFloat(key, defaultValue);
	}

	public static void setFloatPreference(Context context, String key, float value) {
		getPreferences(context).edit().putFloat(key, value).commit();
	}
}
