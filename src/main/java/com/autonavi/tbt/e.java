/*
 * Follows the same flow as b, except that j is built for "naviSea" without an act map, and a()
 * reports to callback a: first the bytes and their length, then status 1; any Throwable sends
 * status 2 instead.
 */
package com.autonavi.tbt;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 带 X-INFO 头的导航网络请求，结果通过回调返回
 */
public class e extends com.autonavi.tbt.a_2 {

	String j = null;

	public e(com.amap.api.navi.i callbackListener,
			Context activity, String url, int connType, String action,
			int method, int id, byte[] data, int i) {
		super(callbackListener, activity, url, connType, action, method, id,
				data, i);
		u_2 binv = null;
		try {
			binv = new u_2.a_2("naviSea", "V1.1.1",
					"AMAP SDK Android NAVI 1.1.1").a(f
					.a()).a();
		} catch (k e1) {
			e1.printStackTrace();
		}
		// Passing null instead of a map means that, unlike b, no act value goes into j.
		j = o.a(this.i, binv, null);
	}

	/**
	 * 做请求
	 */
	@Override
	public void a() {
		Map<String, String> map = new HashMap<String, String>();
		c requestParam = new c();
		byte[] binary = null;
		try {
			if (c == 0) {
				map.clear();
				map.put("Content-Type", "application/x-www-form-urlencoded");
				map.put("Content-Type", "application/x-www-form-urlencoded");
				map.put("Accept-Encoding", "gzip");
				map.put("Connection", "Keep-Alive");
				map.put("User-Agent", "AMAP SDK Android NAVI 1.1.1");
				map.put("X-INFO", j);
				map.put("ia", "1");
				map.put("ec", "1");
				map.put("key", l.e(i));
				requestParam.a(map);
				requestParam.a(b);
				requestParam.a(t.a(i));
				requestParam.a(new ByteArrayEntity(g));
				binary = h.a(requestParam);
			} else {
				requestParam.a(b);
				requestParam.a(t.a(i));
				binary = h.b(requestParam);
			}
			if (a != null) {
				// If the returned bytes are null, binary.length throws before any callback and the
				// catch sends status 2; an exception from the data callback also ends in status 2.
				a.a(e, f_2, binary, binary.length);
				a.a(e, f_2, 1);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (a != null) {// 返回网络错误
				a.a(e, f_2, 2);
			}
		}
	}

}
