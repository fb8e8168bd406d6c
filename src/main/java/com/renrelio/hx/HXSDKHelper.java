/*
 * Lazily creates one PSCJHXSDKHelper as the shared helper, initializes the chat SDK with the
 * application context, and lets subclasses hook setup and cleanup. notifier is assigned only in
 * onInit, so getNotifier returns null until onInit has run. logout signs out of the SDK, clears
 * subclass state, then reports success to the callback.
 */
package com.renrelio.hx;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信 SDK 的初始化、登录状态和退出
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper instance;
	protected Context appContext;
	private HXNotifier notifier;

	public static synchronized HXSDKHelper getInstance() {
		if (instance == null) {
			instance = new PSCJHXSDKHelper();
		}
		return instance;
	}

	/** 应用启动时调用 */
	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext();
		notifier = new HXNotifier(appContext);
		EMChat.getInstance().init(appContext);
		initHXOptions();
	}

	/** 子类在这里注册监听、清空内存中的数据 */
	protected abstract void initHXOptions();

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		// Subclass state is cleared before the callback runs, so the callback already sees the
		// emptied cache.
		reset();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** 退出后清空内存中的数据 */
	protected abstract void reset();

	public HXNotifier getNotifier() {
		return notifier;
	}
}
