/*
 * Wraps a shared AsyncHttpClient to send POST and GET requests and passes the JSON replies to a
 * JSONObserver. Each call reports onstart synchronously before the request is queued. One success
 * or failure callback then arrives from the library handler. POST replies are also checked for an
 * AppKey error message, which triggers a full logout: the push alias is unbound, the socket
 * closed, the session key cleared, services stopped, and the login screen opened.
 */
package com.lanrono.driver.net;

import android.content.Context;
import android.content.Intent;

import com.lanrono.driver.activity.Login;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanrono.driver.server.MessageService;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.PreferencesUtils;
import com.igexin.sdk.PushManager;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {

	/**
	 * Singleton slot, filled lazily by getInstance.
	 */
	public static NetManager netManager;
	/**
	 * Static, so each NetManager construction replaces the client used by every instance.
	 */
	static AsyncHttpClient client;
	

	/**
	 * Callbacks for one request: onstart fires before sending, then a JSON object, a raw string or
	 * an error message, depending on how the reply parsed.
	 */
	public interface JSONObserver {
		void success(JSONObject result);

		void success(String result);

		void onstart();

		void failure(String error);
	}

	public NetManager() {
		client = new AsyncHttpClient();

	}

	public static NetManager getInstance() {
		if (netManager == null) {
			netManager = new NetManager();
		}
		return netManager;

	}

	// 网络请求
	public void post(final Context context, String url, RequestParams params,
			final JSONObserver observer) {
		observer.onstart();
		AppCofig.debug("msg", params.toString());
		client.post(context, url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The observer gets the response before the AppKey check, so callers still
						// see the error reply even when a logout follows.
						observer.success(response);
						try {
							// A reply without a Msg field throws JSONException here; it is
							// printed, and the reply is then logged as usual.
							if (response.getString("Msg").equals("AppKey错误")) {
								try {
									// The push alias is the stored mUserId as a string, or "0"
									// when none is saved.
									PushManager
											.getInstance()
											.unBindAlias(
													context,
													""
															+ PreferencesUtils
																	.getIntPreference(
																			context.getApplicationContext(),
																			"mUserId",
																			0),
													true);
									if (AppContext.mySocket != null) {
										AppContext.mySocket.close();
									}
									Intent exitIntent = new Intent(context,
											Login.class);
									exitIntent.putExtra("exit", 1000);
									// The new-task flag lets startActivity work when the context
									// is not an Activity.
									exitIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(exitIntent);
									PreferencesUtils.setStringPreferences(
											context, "mUserKey", "");
									context.stopService(new Intent(context,
											PinCheService.class));
									context.stopService(new Intent(context,
											MessageService.class));
									AppManager.getAppManager()
											.finishAllActivity();
									// Returning skips the debug log and the superclass callback
									// once logout has begun.
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						AppCofig.debug("msg", response.toString());
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						observer.success(responseString);
						AppCofig.debug("msg", responseString);
						super.onSuccess(statusCode, headers, responseString);
					}

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							java.lang.Throwable throwable,
							org.json.JSONObject errorResponse) {
						// The observer receives a fixed retry message, not the status code or
						// throwable.
						observer.failure("网络异常，请稍后重试");
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	// 网络请求
	public void get(Context context, String url, RequestParams params,
			final JSONObserver observer) {
		observer.onstart();
		System.out.println("url->" + url);
		client.get(context, url, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {

						super.onStart();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray responseString) {
						System.out.println("result->");
						try {
							// An array reply is reduced to its first object; an empty array
							// throws, is printed, and no observer callback follows.
							observer.success(responseString.getJSONObject(0));
						} catch (JSONException e) {
							e.printStackTrace();
							}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("result->" + response.toString());
						observer.success(response);
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							java.lang.Throwable throwable,
							org.json.JSONObject errorResponse) {
						observer.failure("网络异常，请稍后重试");
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

					}

				});
	}

}
