// Stand-in for WeChat itself, behind IWXAPI: it signs nobody in and shares nowhere. Every request is
// answered the way WeChat answers a refusal (sign-in: ERR_AUTH_DENIED, share: ERR_USER_CANCEL), and
// the answer is delivered as WeChat does it: by starting the app's <package>.wxapi.WXEntryActivity
// with the answer in the intent extras.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class RefusingWXAPI implements IWXAPI {
	private static final String TAG = "WXAPI";

	private final Context context;
	private String appId;

	RefusingWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		Log.d(TAG, "registerApp " + appId);
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		BaseResp resp;
		if (req instanceof SendAuth.Req) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
			auth.state = ((SendAuth.Req) req).state;
			resp = auth;
		} else if (req instanceof SendMessageToWX.Req) {
			resp = new SendMessageToWX.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		} else {
			return false;
		}
		resp.transaction = req.transaction;
		Log.d(TAG, "sendReq " + req.getClass().getName() + " for " + appId + " -> errCode " + resp.errCode);

		Bundle extras = new Bundle();
		resp.toBundle(extras);
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		intent.putExtras(extras);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null || !extras.containsKey("wx_type")) {
			return false;
		}
		BaseResp resp;
		switch (extras.getInt("wx_type")) {
		case SendAuth.TYPE:
			resp = new SendAuth.Resp();
			break;
		case SendMessageToWX.TYPE:
			resp = new SendMessageToWX.Resp();
			break;
		default:
			return false;
		}
		resp.fromBundle(extras);
		handler.onResp(resp);
		return true;
	}
}
