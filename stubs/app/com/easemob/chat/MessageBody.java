/* Stand-in for the Easemob chat SDK (not served by any registry): the body a message carries. Own code. */
package com.easemob.chat;

public abstract class MessageBody {
}
