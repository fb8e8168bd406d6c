/*
 * Stand-in for the Easemob chat SDK (not served by any registry): one chat message with its body and
 * attributes. A message sent from A to B is one EMMessage in A's conversation (direct SEND) and a copy
 * in B's (direct RECEIVE, unread until B reads it). Own code.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private static long lastId;

	public Direct direct;
	public Status status = Status.CREATE;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	boolean unread;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.type = type;
		message.direct = Direct.SEND;
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		synchronized (EMMessage.class) {
			// ids grow with time and stay unique even for messages made in the same millisecond
			lastId = Math.max(lastId + 1, message.msgTime);
			message.msgId = String.valueOf(lastId);
		}
		return message;
	}

	/** The copy that a receiver's conversation keeps. */
	EMMessage received() {
		EMMessage copy = new EMMessage();
		copy.type = type;
		copy.chatType = chatType;
		copy.body = body;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.attributes.putAll(attributes);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.unread = true;
		return copy;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** The other side of a single chat, or the group of a group message. */
	public String getUserName() {
		if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
			return from;
		}
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value.toString();
	}

	public boolean getBooleanAttribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (!(value instanceof Boolean)) {
			throw new EaseMobException("boolean attribute " + name + " not found");
		}
		return (Boolean) value;
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
