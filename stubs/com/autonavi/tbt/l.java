// Stand-in for the navigation SDK's key lookup (obfuscated name kept): the app's AMap key from
// its manifest meta-data.
package com.autonavi.tbt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class l {
	static final String KEY_NAME = "com.amap.api.v2.apikey";

	/** The key, or "" when the manifest has none. */
	public static String e(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString(KEY_NAME) != null) {
				return info.metaData.getString(KEY_NAME);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
