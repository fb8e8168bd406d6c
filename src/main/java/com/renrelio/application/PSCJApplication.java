/*
 * Process-wide Application that, in onCreate and before any activity starts, initialises xUtils,
 * Universal Image Loader with its default configuration, and HXSDKHelper. It keeps itself in a
 * static field for getInstance and holds the login user name in memory.
 */
package com.renrelio.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrelio.hx.HXSDKHelper;

import org.xutils.x;

public class PSCJApplication extends Application {

	private static PSCJApplication instance;
	/** 当前用户昵称 */
	public static String currentUserNick = "";
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		HXSDKHelper.getInstance().onInit(this);
	}

	public static PSCJApplication getInstance() {
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
