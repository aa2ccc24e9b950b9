/*
 * Stores each constructor argument except the last int in fields read by subclasses b, d and e,
 * and takes h from y.a(false); its own a() does nothing, so each subclass supplies the request.
 */
package com.autonavi.tbt;

import android.content.Context;

/**
 * 所有网络请求的父类
 */
public class a_2 extends af {
	// 回调
	public com.amap.api.navi.i a;

	// 请求地址
	String b = null;

	// 请求方式
	int c = 0;

	// 附加信息
	String d = null;

	// 请求类型
	int e = 0;

	// 请求序号
	int f_2 = 0;

	// 请求数据
	byte[] g = null;

	// 网络客户端
	y h = null;

	Context i = null;

	public a_2(com.amap.api.navi.i callbackListener, Context context,
			String url, int connType, String extra, int userType, int id,
			byte[] data, int i) {
		this.a = callbackListener;
		this.b = url;
		this.c = connType;
		this.d = extra;
		this.e = userType;
		this.f_2 = id;
		this.g = data;
		h = y.a(false);
		this.i = context;
	}

	// 由子类实现具体请求
	@Override
	public void a() {
		
	}
}
