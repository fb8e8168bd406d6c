/* Stand-in for the WeChat SDK (see openapi.WXAPIFactory): a payment request. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String prepayId;
	public String packageValue;
}
