/*
 * Wraps one PSCJHistoryHelper and exposes four sets of query-all, exact-match query, insert and
 * clear calls, one set per search history table. Each public method only fixes the table and
 * column names it passes to five private helpers. Reads are ordered by _id descending, and read
 * copies the single selected column into a list and always closes the cursor. Every insert adds a
 * new row, so a repeated term is stored more than once.
 */
package com.renrelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** 搜索历史（本地 SQLite，PSCJHistoryHelper 建的四张表），新的在前 */
public class DBUtils {

	private PSCJHistoryHelper helper;

	public DBUtils(Context context) {
		helper = new PSCJHistoryHelper(context, 2);
	}

	public List<String> queryCrmAll() {
		return queryAll("search_crm_history", "crm_hostory");
	}

	public List<String> queryCrm(String text) {
		return query("search_crm_history", "crm_hostory", text);
	}

	public void insertCrm(String text) {
		insert("search_crm_history", "crm_hostory", text);
	}

	public void deleteCrm() {
		delete("search_crm_history");
	}

	public List<String> queryOrderAll() {
		return queryAll("search_order_history", "order_hostory");
	}

	public List<String> queryOrder(String text) {
		return query("search_order_history", "order_hostory", text);
	}

	public void insertOrder(String text) {
		insert("search_order_history", "order_hostory", text);
	}

	public void deleteOrder() {
		delete("search_order_history");
	}

	public List<String> queryContactsAll() {
		return queryAll("search_contacts_history", "contacts_hostory");
	}

	public List<String> queryContacts(String text) {
		return query("search_contacts_history", "contacts_hostory", text);
	}

	public void insertContacts(String text) {
		insert("search_contacts_history", "contacts_hostory", text);
	}

	public void deleteContacts() {
		delete("search_contacts_history");
	}

	public List<String> queryCreateOrderAll() {
		return queryAll("create_order_history", "create_order_hostory");
	}

	public List<String> queryCreateOrder(String text) {
		return query("create_order_history", "create_order_hostory", text);
	}

	public void insertCreateOrder(String text) {
		insert("create_order_history", "create_order_hostory", text);
	}

	public void deleteCreateOrder() {
		delete("create_order_history");
	}

	/** 全部历史，新的在前 */
	private List<String> queryAll(String table, String column) {
		// Rows come back ordered by _id descending.
		return read(helper.getReadableDatabase().query(table, new String[] { column }, null, null, null, null, "_id DESC"));
	}

	/** 与 text 相同的历史 */
	private List<String> query(String table, String column, String text) {
		// Exact match through a bound ? argument, so quotes or % in text are compared literally,
		// not as SQL or a LIKE pattern.
		return read(helper.getReadableDatabase().query(table, new String[] { column }, column + " = ?",
				new String[] { text }, null, null, "_id DESC"));
	}

	private void insert(String table, String column, String text) {
		ContentValues values = new ContentValues();
		values.put(column, text);
		// No duplicate check: the same term inserted twice gives two rows, and both come back from
		// the query methods.
		helper.getWritableDatabase().insert(table, null, values);
	}

	private void delete(String table) {
		// A null where-clause deletes every row of the table but keeps the table itself.
		helper.getWritableDatabase().delete(table, null, null);
	}

	private List<String> read(Cursor cursor) {
		List<String> list = new ArrayList<String>();
		// finally closes the cursor even when reading throws.
		try {
			while (cursor.moveToNext()) {
				// Column 0, because each query selects exactly one column.
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
