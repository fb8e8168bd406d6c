/*
 * Looks a username up in the shared helper's contact list, which may first be loaded from the
 * local database, and writes a display name into the given TextView.
 */
package com.renrelio.hx;

import android.widget.TextView;

/**
 * 用户显示相关
 */
public class UserUtils {
	/** 显示联系人昵称，不在联系人列表中或没有昵称时显示用户名 */
	public static void setUserNick(String username, TextView textView) {
		// The cast assumes the shared helper is the PSCJHXSDKHelper that getInstance creates.
		User user = ((PSCJHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(username);
		if (user != null && user.getNick() != null && user.getNick().length() > 0) {
			textView.setText(user.getNick());
		} else {
			textView.setText(username);
		}
	}
}
