// Stand-in for the navigation SDK's proxy lookup (obfuscated name kept): the device's HTTP proxy.
package com.autonavi.tbt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class t {

	/** The system's default HTTP proxy, or Proxy.NO_PROXY when there is none. */
	public static Proxy a(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProxyInfo info = cm == null ? null : cm.getDefaultProxy();
		if (info == null || info.getHost() == null || info.getHost().length() == 0) {
			return Proxy.NO_PROXY;
		}
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(info.getHost(), info.getPort()));
	}
}
