/*
 * Process-wide wrapper around one SharedPreferences file, "elovehome_userinfo" in private mode,
 * with typed save and read helpers and the key names used for the stored user profile.
 * getPreferences lazily creates the single instance, and init must then be called once with a
 * Context before any Save or Get call, because every helper dereferences the handle init sets.
 * Each save opens an editor, writes one key and commits synchronously; each read returns the
 * caller's default when the key is absent.
 */
package com.renrelio.db;

import android.content.Context;
import android.content.SharedPreferences;

public class DBSharedPreferences {

	private SharedPreferences sp;
	/**
	 * The one shared instance; getPreferences is synchronized so two first callers cannot each
	 * create one.
	 */
	private static DBSharedPreferences preferences;

	/**
	 * 获得实例
	 */
	public synchronized static DBSharedPreferences getPreferences() {
		if (null == preferences) {
			preferences = new DBSharedPreferences();
		}
		return preferences;
	}

	/**
	 * 初始化
	 */
	public DBSharedPreferences init(Context context) {
		// Later calls keep the first handle and ignore their context. Returns the static instance
		// rather than this, which allows chaining such as
		// getPreferences().init(ctx).GetResultInt(key, 0).
		if (null == sp) {
			sp = context.getSharedPreferences("elovehome_userinfo", Context.MODE_PRIVATE);
		}
		return preferences;
	}

	/**
	 * 保存参数String
	 */
	public void SaveResultString(String KEY, String Value) {
		SharedPreferences.Editor edit = sp.edit();
		// A null value is stored as an empty string, so a later read returns "" rather than the
		// caller's default.
		Value = Value == null? "" : Value;
		edit.putString(KEY, Value.toString());
		// commit writes to disk before returning, blocking the calling thread until it finishes.
		edit.commit();
	}

	/**
	 * 获取参数String值
	 */
	public String GetResultString(String KEY, String Value) {
		// A null default throws NullPointerException here, because toString is called on it before
		// the lookup.
		return sp.getString(KEY, Value.toString());
	}
	/**
	 * 保存参数int
	 */
	public void SaveResultInt(String KEY, int Value) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(KEY, Value);
		edit.commit();
	}

	/**
	 * 获取参数int值
	 */
	public int GetResultInt(String KEY, int Value) {
		return sp.getInt(KEY, Value);
	}
	/**
	 * 保存参数float
	 */
	public void SaveResultFloat(String KEY, Float Value) {
		SharedPreferences.Editor edit = sp.edit();
		// The Float is unboxed, so a null value throws NullPointerException before anything is
		// written; the same holds for the Boolean save below.
		edit.putFloat(KEY, Value);
		edit.commit();
	}


	/**
	 * 获取参数Float值
	 */
	public Float GetResultFloat(String KEY, Float Value) {
		return sp.getFloat(KEY, Value);
	}
	/**
	 * 保存参数boolean
	 */
	public void SaveResultBoolean(String KEY, Boolean Value) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(KEY, Value);
		edit.commit();
	}

	/**
	 * 获取参数boolean值
	 */
	public Boolean GetResultBoolean(String KEY, Boolean Value) {
		return sp.getBoolean(KEY, Value);
	}
	
	/**
	 * Key names under which user profile fields are stored in this preference file.
	 */
	public static final String USERID = "userId";
	public static final String STAFFID = "staffId";
	public static final String NAME    = "name";
	public static final String IMUSER = "imUser";
	public static final String IMPASSWD = "imPasswd";
	public static final String IMTEAMER = "imTeamer";
	public static final String COMPANYNAME = "companyName";
	public static final String DEPARTMENTNAME = "departmentName";
	public static final String ROLENAME = "roleName";
	public static final String STAFFNAME = "staffName";
	public static final String HEADPHOTO = "headPhoto";
	public static final String MOBILE = "mobile";
	public static final String ISDISTURB = "isDisturb";
	public static final String DISTURB_START = "disturb_start";
	public static final String DISTURB_END = "disturb_end";
	public static final String COMPANYID = "companyId";
	public static final String DEPARTMENTID = "departmentId";
	public static final String ROLEID = "roleId";
	public static final String CSTEL = "csTel";
	public static final String FORGET_MOBILE = "forget_mobile";
	public static final String FORGET_PWD = "forget_pwd";
	public static final String TYPE = "type";
	public static final String KEFU = "kefu";
}
