// Stand-in for the WeChat SDK's sign-in request (com.tencent.mm.sdk.modelmsg.SendAuth): the request
// asks WeChat for an authorization code; the answer carries the code, or an error code on refusal.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** The authorization code; null unless errCode is ERR_OK. */
		public String code;
		/** The request's state, returned unchanged. */
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("wx_code", code);
			bundle.putString("wx_state", state);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			code = bundle.getString("wx_code");
			state = bundle.getString("wx_state");
		}
	}
}
