package com.lanrono.driver.net.lib;

/**
 * Form fields of a request (android-async-http's RequestParams, UTF-8). Plain fields are
 * sent as application/x-www-form-urlencoded; once a file is put the body becomes multipart.
 * toString() gives the fields as a URL query string.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}
}
