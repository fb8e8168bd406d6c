/* Stand-in for the Easemob chat SDK (not served by any registry): a chat room. Own code. */
package com.easemob.chat;

public class EMChatRoom {
	private final String name;

	EMChatRoom(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
