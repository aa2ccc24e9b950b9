// Stand-in for the navigation SDK's request (obfuscated name kept): URL, headers, body and proxy
// of one HTTP request that y sends.
package com.autonavi.tbt;

import org.apache.http.HttpEntity;

import java.net.Proxy;
import java.util.Map;

public class c {
	String url;
	Map<String, String> headers;
	HttpEntity entity;
	Proxy proxy = Proxy.NO_PROXY;

	public void a(String url) {
		this.url = url;
	}

	public void a(Map<String, String> headers) {
		this.headers = headers;
	}

	/** 请求体（POST） */
	public void a(HttpEntity entity) {
		this.entity = entity;
	}

	public void a(Proxy proxy) {
		this.proxy = proxy;
	}
}
