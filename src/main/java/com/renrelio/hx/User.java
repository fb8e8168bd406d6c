/*
 * Mutable contact record holding a chat username, a nickname, a header string and an unread
 * message counter. The first three map to the columns of the users table, while the unread count
 * exists only in memory and starts at zero.
 */
package com.renrelio.hx;

/**
 * 联系人：环信用户名、昵称、分组字母和未读数
 */
public class User {
	private String username;
	private String nick;
	private String header;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
