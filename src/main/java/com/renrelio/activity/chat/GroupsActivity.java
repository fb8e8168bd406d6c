/*
 * Keeps a static reference to the live instance and resets the chat SDK's notifier whenever the
 * screen comes to the foreground.
 */
package com.renrelio.activity.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renrelio.hx.HXSDKHelper;

public class GroupsActivity extends FragmentActivity {
	public static GroupsActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		HXSDKHelper.getInstance().getNotifier().reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points here, so destroying an older instance never
		// drops a newer one.
		if (instance == this) {
			instance = null;
		}
	}

}
