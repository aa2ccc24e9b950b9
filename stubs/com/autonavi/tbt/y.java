// Stand-in for the navigation SDK's HTTP client (obfuscated name kept): sends a c over
// HttpURLConnection and returns the response body (gunzipped when the server gzips it).
package com.autonavi.tbt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class y {
	private static final int TIMEOUT_MS = 15000;

	private final boolean followRedirects;

	private y(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	/**
	 * @param followRedirects 是否跟随重定向
	 */
	public static y a(boolean followRedirects) {
		return new y(followRedirects);
	}

	/** POST with the request's body; @throws k on a network error or an HTTP status of 400 or more */
	public byte[] a(c request) throws k {
		return send(request, "POST");
	}

	/** GET; @throws k as a(c) */
	public byte[] b(c request) throws k {
		return send(request, "GET");
	}

	private byte[] send(c request, String method) throws k {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(request.url);
			conn = (HttpURLConnection) url.openConnection(request.proxy);
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (request.headers != null) {
				for (Map.Entry<String, String> header : request.headers.entrySet()) {
					if (header.getValue() != null) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			if ("POST".equals(method) && request.entity != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				request.entity.writeTo(out);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status >= 400) {
				throw new k("HTTP " + status + " from " + request.url);
			}
			InputStream in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toByteArray();
		} catch (IOException e) {
			throw new k(method + " " + request.url + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
