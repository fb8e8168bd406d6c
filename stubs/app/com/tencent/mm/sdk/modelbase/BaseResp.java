/* Stand-in for the WeChat SDK (see openapi.WXAPIFactory): WeChat's answer to a request. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
	}

	public int errCode;
	public String transaction;
}
