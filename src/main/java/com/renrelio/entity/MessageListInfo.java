/*
 * One row of the conversation list: an EMConversation plus the group head image and group name,
 * set once by the constructor. Unlike most entities here it does not implement Serializable.
 */
package com.renrelio.entity;

import com.easemob.chat.EMConversation;

/**
 * 会话列表的一行：会话，以及群会话的群头像和群名
 */
public class MessageListInfo {
	private EMConversation conversation;
	private String groupHead = "";
	private String groupName = "";

	public MessageListInfo(EMConversation conversation, String groupHead, String groupName) {
		this.conversation = conversation;
		this.groupHead = groupHead;
		this.groupName = groupName;
	}

	public EMConversation getConversation() {
		return conversation;
	}

	public String getGroupHead() {
		return groupHead;
	}
}
