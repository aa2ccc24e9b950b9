/*
 * Stores a device id under the openudid key once. Every later call returns at once, so the first
 * stored value never changes.
 */
package com.lanrono.driver.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * OpenUDID：设备的开放标识。sync 在第一次运行时生成并存入 SharedPreferences，之后保持不变。
 * 优先用 ANDROID_ID，取不到或是已知的无效值时用随机 64 位十六进制数。
 */
public class OpenUdidManager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	/** 部分设备共用的无效 ANDROID_ID */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	public static synchronized void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (prefs.getString(PREF_KEY, null) != null) {
			return;
		}
		String udid = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// ANDROID_ID is normally 16 hex digits. A missing value, one shorter than 15 characters or
		// the listed bad value is replaced.
		if (udid == null || udid.length() < 15 || udid.equals(BAD_ANDROID_ID)) {
			// toHexString drops leading zeros and writes negative values as 16 digits, so the
			// fallback has 1 to 16 hex digits.
			udid = Long.toHexString(new SecureRandom().nextLong());
		}
		// commit writes synchronously, so the id is on disk before sync returns.
		prefs.edit().putString(PREF_KEY, udid).commit();
	}
}
