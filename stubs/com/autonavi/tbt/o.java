// Stand-in for the navigation SDK's request info (obfuscated name kept): the X-INFO header, a
// "name=value;..." text of the app, the SDK and the request's parameters.
package com.autonavi.tbt;

import android.content.Context;

import java.util.Map;

public class o {

	/**
	 * @param sdk    the SDK (null when building it failed: then no SDK fields)
	 * @param params extra fields, such as act; may be null
	 */
	public static String a(Context context, u_2 sdk, Map<String, String> params) {
		StringBuilder info = new StringBuilder();
		info.append("app=").append(context.getPackageName());
		if (sdk != null) {
			info.append(";product=").append(sdk.product);
			info.append(";version=").append(sdk.version);
			info.append(";ua=").append(sdk.userAgent);
			info.append(";pkg=");
			for (int n = 0; n < sdk.packages.length; n++) {
				info.append(n == 0 ? "" : ",").append(sdk.packages[n]);
			}
		}
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				info.append(';').append(p.getKey()).append('=').append(p.getValue());
			}
		}
		info.append(";ts=").append(System.currentTimeMillis());
		return info.toString();
	}
}
