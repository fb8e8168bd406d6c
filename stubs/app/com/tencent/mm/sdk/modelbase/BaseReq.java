/* Stand-in for the WeChat SDK (see openapi.WXAPIFactory): a request to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
