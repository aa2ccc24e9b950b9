package com.example.lanrono_driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanrono.driver.activity.AccountSecurity;
import com.lanrono.driver.activity.Login;
import com.lanrono.driver.activity.WelcomePage;
import com.lanrono.driver.adapter.PopularizeShareWeiXin;
import com.lanrono.driver.app.AppCofig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its answer. A sign-in code goes to the screen that asked for it
 * (AppCofig.wechat: 1 = AccountSecurity binding, 2 = Login or WelcomePage sign-in); a refusal or
 * a share result is only shown. The screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, PopularizeShareWeiXin.APP_ID, false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				sendCode(((SendAuth.Resp) resp).code);
			} else {
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "微信授权被拒绝", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "微信返回错误(" + resp.errCode + ")", Toast.LENGTH_SHORT).show();
			break;
		}
		finish();
	}

	/** Login sits above WelcomePage when both are open, so a live Login is the one that asked. */
	private void sendCode(String code) {
		if (AppCofig.wechat == 1) {
			if (AccountSecurity.welcomePage != null) {
				AccountSecurity.welcomePage.getinfo(code);
			}
		} else if (AppCofig.wechat == 2) {
			if (Login.login != null && !Login.login.isFinishing()) {
				Login.login.getinfo(code);
			} else if (WelcomePage.welcomePage != null) {
				WelcomePage.welcomePage.getinfo(code);
			}
		}
	}
}
