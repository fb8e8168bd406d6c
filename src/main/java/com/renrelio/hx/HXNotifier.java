/*
 * Cancels the app's chat notification by a fixed id through the system NotificationManager, using
 * the context handed to the package-private constructor.
 */
package com.renrelio.hx;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 新消息的状态栏通知
 */
public class HXNotifier {
	static final int NOTIFY_ID = 341;
	private Context appContext;

	HXNotifier(Context appContext) {
		this.appContext = appContext;
	}

	/** 清除状态栏上的聊天通知 */
	public void reset() {
		((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
	}
}
