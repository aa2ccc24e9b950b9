// Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI): sends requests to
// WeChat and reads WeChat's answers out of the intent that starts WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** Passes an answer carried by the intent to the handler; false when the intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
