/*
 * Looks up the channel name once from the application's meta-data and caches it in a static field
 * for every later call.
 */
package com.lanrono.driver.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：读 AndroidManifest 里 application 的 meta-data "UMENG_CHANNEL"，没有时用默认渠道。
 */
public class ChannelUtil {
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";
	private static final String DEFAULT_CHANNEL = "default";
	private static String mChannel;

	public static String getChannel(Context context) {
		if (mChannel == null) {
			String channel = null;
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					// Numeric meta-data comes back as a number rather than a String, so toString
					// is used.
					Object value = info.metaData.get(CHANNEL_KEY);
					if (value != null) {
						channel = value.toString();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A missing package, a missing key or an empty value all cache "default", so the
			// lookup never runs again.
			mChannel = (channel == null || channel.equals("")) ? DEFAULT_CHANNEL
					: channel;
		}
		return mChannel;
	}
}
