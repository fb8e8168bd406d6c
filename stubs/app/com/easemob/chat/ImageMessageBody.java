/* Stand-in for the Easemob chat SDK (not served by any registry): a picture message's body. Own code. */
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
	private final String fileName;

	ImageMessageBody(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
