package com.lanrono.driver.net.lib;

/**
 * The app's HTTP client: android-async-http's client as it comes (one shared instance in
 * NetManager). Requests run on the library's thread pool; replies come back on the looper
 * of the thread that made the handler.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}
}
