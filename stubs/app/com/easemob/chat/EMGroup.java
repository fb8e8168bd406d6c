/* Stand-in for the Easemob chat SDK (not served by any registry): a group, its owner and members. Own code. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String owner;
	final List<String> members = new ArrayList<String>();
	/** members who get no messages of this group */
	final Set<String> blocked = new HashSet<String>();

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		members.add(owner);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		synchronized (EMChatManager.LOCK) {
			return new ArrayList<String>(members);
		}
	}

	/** Whether the current user has blocked this group's messages. */
	public boolean getMsgBlocked() {
		synchronized (EMChatManager.LOCK) {
			return blocked.contains(EMChatManager.getInstance().getCurrentUser());
		}
	}
}
