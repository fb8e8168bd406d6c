/* Stand-in for the Easemob chat SDK (not served by any registry): told of applications to join a group the current user owns. Own code. */
package com.easemob.chat;

public interface GroupChangeListener {
	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);
}
