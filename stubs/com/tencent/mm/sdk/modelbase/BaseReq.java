// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq): a request the
// app hands to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
