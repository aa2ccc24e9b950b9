// Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent): records nothing and
// sends nothing. No online parameters are set, so each one reads as "".
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private MobclickAgent() {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** An online parameter set on the analytics site; none is set here. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
