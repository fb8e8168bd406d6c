/*
 * Stand-in for the Easemob chat SDK (not served by any registry): its start. init hands it the app's
 * context, where it keeps who is logged in on this device, so that a later start of the app finds the
 * same user logged in. Own code.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context.getApplicationContext());
	}
}
