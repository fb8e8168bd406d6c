/*
 * Stand-in for the WeChat SDK (not served under com.tencent.mm.sdk by any registry): own code, in-process.
 * createWXAPI gives an IWXAPI that registers the app and answers pay requests. It is a billing stand-in:
 * every payment answers unpaid (errCode -1); only test code in this package may set paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** The app ids registered so far. */
	static final java.util.Set<String> registered = new java.util.HashSet<String>();
	/** Whether a payment succeeds; false (unpaid) unless a test in this package sets it. */
	static boolean paid = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(appId);
	}

	static final class Api implements IWXAPI {
		private final String appId;
		private IWXAPIEventHandler handler;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			synchronized (registered) {
				registered.add(appId);
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			return true;
		}

		@Override
		public boolean sendReq(final BaseReq req) {
			synchronized (registered) {
				if (!registered.contains(appId) || handler == null) {
					return false;
				}
			}
			final IWXAPIEventHandler to = handler;
			final BaseResp resp = new BaseResp();
			resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
			resp.transaction = req.transaction;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					to.onResp(resp);
				}
			});
			return true;
		}
	}
}
