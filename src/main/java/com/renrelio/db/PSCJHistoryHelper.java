/*
 * Opens the SQLite database file "pscj_db.db" at the version the caller passes, holding four
 * history tables, each an integer _id key plus one text column. onCreate builds all four on a
 * fresh install. onUpgrade adds only the contacts-search and create-order tables, using IF NOT
 * EXISTS, so running it on a database that already has them changes nothing and rows in existing
 * tables are kept.
 */
package com.renrelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PSCJHistoryHelper extends SQLiteOpenHelper{


	public PSCJHistoryHelper(Context context,int version){
		super(context, "pscj_db.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建search_crm_history表
		String crmsql="CREATE TABLE search_crm_history(_id INTEGER PRIMARY KEY,crm_hostory TEXT);";
		db.execSQL(crmsql);
		//创建search_order_history表
		String ordersql="CREATE TABLE search_order_history(_id INTEGER PRIMARY KEY,order_hostory TEXT);";
		db.execSQL(ordersql);
		//创建search_contacts_history表
		String contactssql="CREATE TABLE search_contacts_history(_id INTEGER PRIMARY KEY,contacts_hostory TEXT);";
		db.execSQL(contactssql);
		//创建create_order_history表
		String createordersql="CREATE TABLE create_order_history(_id INTEGER PRIMARY KEY,create_order_hostory TEXT);";
		db.execSQL(createordersql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//创建search_contacts_history表
		String contactssql="CREATE TABLE IF NOT EXISTS search_contacts_history(_id INTEGER PRIMARY KEY,contacts_hostory TEXT);";
		db.execSQL(contactssql);
		//创建create_order_history表
		String createordersql="CREATE TABLE IF NOT EXISTS create_order_history(_id INTEGER PRIMARY KEY,create_order_hostory TEXT);";
		db.execSQL(createordersql);
	}

}
