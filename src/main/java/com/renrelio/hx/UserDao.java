/*
 * Saves and loads contacts in the current user's chat database, keyed by username.
 */
package com.renrelio.hx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表
 */
public class UserDao {
	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** 保存联系人列表，同名的覆盖 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All rows go in one transaction; if the loop throws, endTransaction runs without
		// setTransactionSuccessful and nothing is committed.
		db.beginTransaction();
		try {
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				// replace overwrites any row with the same username, which is the primary key, so
				// saving a contact twice keeps one row with the latest nick and header.
				db.replace(DbOpenHelper.USER_TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 读取联系人列表 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.USER_TABLE,
				new String[] { "username", "nick", "header" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			User user = new User();
			user.setUsername(cursor.getString(0));
			user.setNick(cursor.getString(1));
			user.setHeader(cursor.getString(2));
			// The map key is the username, and each User read back starts with an unread count of
			// zero.
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}
}
