/*
 * Stand-in for the Easemob chat SDK (not served by any registry): one user's conversation with another
 * user, a group or a chat room; its messages in the order they came, oldest first. Own code.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());
	private String extField;

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
	}

	public boolean isGroup() {
		return type != EMConversationType.Chat;
	}

	public boolean getIsGroup() {
		return isGroup();
	}

	public String getExtField() {
		return extField;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		synchronized (messages) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public void addMessage(EMMessage message) {
		messages.add(message);
	}

	public int getMsgCount() {
		return messages.size();
	}

	/** Every message is kept in memory, so all of them are loaded. */
	public int getAllMsgCount() {
		return messages.size();
	}

	/** Nothing older than what getAllMessages holds exists. */
	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}

	public int getUnreadMsgCount() {
		int count = 0;
		synchronized (messages) {
			for (EMMessage message : messages) {
				if (message.unread) {
					count++;
				}
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		synchronized (messages) {
			for (EMMessage message : messages) {
				message.unread = false;
			}
		}
	}

	void clear() {
		messages.clear();
	}
}
