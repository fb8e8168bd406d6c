/*
 * The outer type has no fields. Its nested SenderInfo describes who sent a notification message,
 * with a photo, IM user, name and role that are read-only and default to empty strings.
 */
package com.renrelio.entity;

import java.io.Serializable;

/**
 * 通知类消息（任务、日志、公告、订单……）；发送人信息在消息的 senderInfo 属性里，是 SenderInfo 的 json
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static class SenderInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String headPhoto = "";
		private String imUser = "";
		private String name = "";
		private String roleName = "";

		public String getHeadPhoto() {
			return headPhoto;
		}

		public String getImUser() {
			return imUser;
		}

		public String getName() {
			return name;
		}

		public String getRoleName() {
			return roleName;
		}
	}
}
