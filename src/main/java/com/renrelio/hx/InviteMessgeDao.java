/*
 * Reads and writes join-request rows in the current user's chat database, mapping them to and from
 * InviteMessage.
 */
package com.renrelio.hx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 入群申请表
 */
public class InviteMessgeDao {
	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** 保存一条申请，返回它的 id */
	public int saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("time", message.getTime());
		values.put("reason", message.getReason());
		// Status is stored as its ordinal, so a message with a null status throws here before
		// anything is inserted.
		values.put("status", message.getStatus().ordinal());
		// insert returns the new row id, or -1 on failure; the cast keeps -1, and that value is
		// also written back into the message.
		int id = (int) dbHelper.getWritableDatabase().insert(DbOpenHelper.MESSAGE_TABLE, null, values);
		message.setId(id);
		return id;
	}

	public void updateMessage(int msgId, ContentValues values) {
		// Only the columns present in values change, and a msgId with no matching row updates
		// nothing.
		dbHelper.getWritableDatabase().update(DbOpenHelper.MESSAGE_TABLE, values, "id = ?",
				new String[] { String.valueOf(msgId) });
	}

	/** 全部申请，先来的在前 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.MESSAGE_TABLE,
				new String[] { "id", "username", "groupid", "groupname", "time", "reason", "status" }, null, null,
				null, null, "id asc");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setId(cursor.getInt(0));
			msg.setFrom(cursor.getString(1));
			msg.setGroupId(cursor.getString(2));
			msg.setGroupName(cursor.getString(3));
			msg.setTime(cursor.getLong(4));
			msg.setReason(cursor.getString(5));
			// Turns the stored ordinal back into the enum, so 1 becomes AGREED; a stored value
			// outside 0 to 2 would throw ArrayIndexOutOfBoundsException.
			msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(6)]);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/** 删除某人的全部申请 */
	public void deleteMessage(String from) {
		// Removes every row from that applicant, across all groups.
		dbHelper.getWritableDatabase().delete(DbOpenHelper.MESSAGE_TABLE, "username = ?", new String[] { from });
	}
}
