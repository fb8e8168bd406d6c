/* Stand-in for the Easemob chat SDK (not served by any registry): a text message's body. Own code. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
