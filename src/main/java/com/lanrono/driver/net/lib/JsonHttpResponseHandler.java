package com.lanrono.driver.net.lib;

import android.content.Context;

/**
 * Reply handler that parses the body as JSON (android-async-http's JsonHttpResponseHandler):
 * a JSON object or array goes to the matching onSuccess, other text to onSuccess(String),
 * HTTP errors to onFailure. The context is the caller's; the callbacks do not need it, so it
 * is not kept.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	public JsonHttpResponseHandler(Context context) {
		super();
	}
}
