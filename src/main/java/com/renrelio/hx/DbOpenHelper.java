/*
 * Opens one SQLite database per current chat user and caches the helper by application context and
 * file name. getInstance derives the file name from the SDK's current user, so each login gets its
 * own contact table and join-request table. onCreate builds both tables at schema version 1, the
 * only version passed to the superclass.
 */
package com.renrelio.hx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天的本地数据库，每个环信用户一个：联系人表和入群申请表
 */
class DbOpenHelper extends SQLiteOpenHelper {
	static final String USER_TABLE = "users";
	static final String MESSAGE_TABLE = "new_friends_msgs";
	private static final Map<String, DbOpenHelper> helpers = new HashMap<String, DbOpenHelper>();

	private DbOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	/** 当前登录用户的数据库 */
	static synchronized DbOpenHelper getInstance(Context context) {
		// With no logged-in user, string concatenation turns the null into the text "null", giving
		// "null_hx.db".
		String name = EMChatManager.getInstance().getCurrentUser() + "_hx.db";
		// The key joins the application context's hash with the file name, so switching users
		// yields a separate helper instead of reusing the previous user's file.
		String key = context.getApplicationContext().hashCode() + "/" + name;
		DbOpenHelper helper = helpers.get(key);
		if (helper == null) {
			helper = new DbOpenHelper(context.getApplicationContext(), name);
			helpers.put(key, helper);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + USER_TABLE + " (username TEXT PRIMARY KEY, nick TEXT, header TEXT);");
		db.execSQL("CREATE TABLE " + MESSAGE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, "
				+ "groupid TEXT, groupname TEXT, time INTEGER, reason TEXT, status INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
