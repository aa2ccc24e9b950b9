package com.autonavi.tbt;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 导航网络请求，结果通过回调返回
 */
public class d extends com.autonavi.tbt.a_2 {

	public d(com.amap.api.navi.i callbackListener,
			Context context, String url, int connType, String content,
			int userType, int id, byte[] data, int i) {
		super(callbackListener, context, url, connType, content, userType, id,
				data, i);
	}

	/**
	 * 做网络请求
	 */
	@Override
	public void a() {
		Map<String, String> map = new HashMap<String, String>();
		c requestParam = new c();
		try {
			byte[] bytes = null;
			if (c == 0) {
				// Only user type 1 takes headers from d; other types send an empty header map.
				if (e == 1) {
					map.clear();
					if (null != d) {
						// 前两行按 "键:值" 作为请求头
						String[] params = d.split("\n");
						if (params != null && params.length > 1) {
							// split(":", 2) splits at the first colon only: "Host:a.b:80" gives name
							// "Host" and value "a.b:80". Lines after the second are ignored, and a
							// single line adds no header.
							String[] value1 = params[0].split(":", 2);
							if (value1 != null && value1.length > 1) {
								map.put(value1[0], value1[1]);
							}
							String[] value2 = params[1].split(":", 2);
							if (value2 != null && value2.length > 1) {
								map.put(value2[0], value2[1]);
							}
						}
					}
				}
				requestParam.a(map);
				requestParam.a(b);
				requestParam.a(t.a(i));
				requestParam.a(new ByteArrayEntity(g));
				bytes = h.a(requestParam);
			} else {
				requestParam.a(b);
				requestParam.a(t.a(i));
				bytes = h.b(requestParam);
			}
			// Data is delivered first, then status 1. Any throw, including a null response at
			// bytes.length or one from the callback, ends in status 2.
			if (null != a) {
				a.a(e, f_2, bytes, bytes.length);
				a.a(e, f_2, 1);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (a != null) {// 通知出错
				a.a(e, f_2, 2);
			}
		}
	}

}
