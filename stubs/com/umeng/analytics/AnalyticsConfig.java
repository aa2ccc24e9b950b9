// Stand-in for Umeng's analytics settings (com.umeng.analytics.AnalyticsConfig): records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
	private AnalyticsConfig() {
	}

	public static void setChannel(String channel) {
	}
}
