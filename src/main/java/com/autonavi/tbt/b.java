/*
 * Request whose constructor builds the X-INFO value j once from the Context, a u_2 value and a map
 * holding act; a() then calls h.a with fixed headers and body g when c is 0, and otherwise h.b
 * with only the URL. Unlike d and e, it never calls back a.
 */
package com.autonavi.tbt;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 带 act 参数的导航网络请求
 */
public class b extends com.autonavi.tbt.a_2 {

	String j = null;

	public b(com.amap.api.navi.i callbackListener,
			Context activity, String url, int connType, String action,
			int method, int id, byte[] data, int i) {
		super(callbackListener, activity, url, connType, action, method, id,
				data, i);
		u_2 binv = null;
		// If building the u_2 value throws k, binv stays null and is still passed to o.a.
		try {
			binv = new u_2.a_2("navi", "V1.1.1",
					"AMAP SDK Android NAVI 1.1.1").a(f.a())
					.a();
		} catch (k e) {
			e.printStackTrace();
		}
		Map<String, String> m = new HashMap<String, String>();
		// d is the constructor's action argument, stored by the superclass call above.
		m.put("act", d);
		j = o.a(this.i, binv, m);
	}

	/**
	 * 做网络请求
	 */
	@Override
	public void a() {
		Map<String, String> map = new HashMap<String, String>();
		c requestParam = new c();
		if (c == 0) {
			map.clear();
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
			requestParam.a(new ByteArrayEntity(g));
			requestParam.a(t.a(i));
			try {
				h.a(requestParam);
			} catch (k e) {
				e.printStackTrace();
			}
		} else {
			requestParam.a(b);
			requestParam.a(t.a(i));
			try {
				h.b(requestParam);
			} catch (k e) {
				e.printStackTrace();
			}
		}

	}

}
