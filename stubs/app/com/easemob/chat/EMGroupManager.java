/*
 * Stand-in for the Easemob chat SDK (not served by any registry): groups, kept in memory for every user.
 * Groups are created, joined (an application the owner accepts or declines, or the owner adds members),
 * blocked, left and deleted. An application reaches the owner's GroupChangeListener once the owner is
 * the user logged in on this device. Own code.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
	/** applications not yet accepted or declined */
	private final List<Application> applications = new ArrayList<Application>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();
	private long lastGroupId;

	private static class Application {
		final String groupId, applyer, reason;
		boolean delivered;

		Application(String groupId, String applyer, String reason) {
			this.groupId = groupId;
			this.applyer = applyer;
			this.reason = reason;
		}
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Besides registering the listener, this stub at once hands it any application not yet
	 * delivered to the logged-in owner, because it has no service push; in the real SDK
	 * applications reach the listener when the service sends them.
	 */
	public void addGroupChangeListener(GroupChangeListener listener) {
		synchronized (EMChatManager.LOCK) {
			listeners.add(listener);
		}
		deliverApplications();
	}

	/** Groups live in memory from the start: nothing to load. */
	public void loadAllGroups() {
	}

	private String currentUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}

	private EMGroup group(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group " + groupId + " not found");
		}
		return group;
	}

	private EMGroup ownGroup(String groupId) throws EaseMobException {
		EMGroup group = group(groupId);
		if (!group.getOwner().equals(currentUser())) {
			throw new EaseMobException("only the owner may do this");
		}
		return group;
	}

	/**
	 * desc, allowInvite and maxUsers are not kept or checked by this stub, while the real SDK
	 * creates the group on the service with them.
	 */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite,
			int maxUsers) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			lastGroupId = Math.max(lastGroupId + 1, System.currentTimeMillis());
			EMGroup group = new EMGroup(String.valueOf(lastGroupId), groupName, currentUser());
			groups.put(group.getGroupId(), group);
			addMembers(group, members);
			return group;
		}
	}

	/**
	 * The chat service's own side, which the shop's server reaches (over the service's REST API in the real
	 * world): makes a group for its owner, under the given id or a new one, and returns the id.
	 */
	public static String createGroupOnService(String groupId, String groupName, String owner, String[] members) {
		synchronized (EMChatManager.LOCK) {
			if (groupId == null) {
				INSTANCE.lastGroupId = Math.max(INSTANCE.lastGroupId + 1, System.currentTimeMillis());
				groupId = String.valueOf(INSTANCE.lastGroupId);
			}
			EMGroup group = new EMGroup(groupId, groupName, owner);
			INSTANCE.groups.put(groupId, group);
			INSTANCE.addMembers(group, members);
			return groupId;
		}
	}

	private void addMembers(EMGroup group, String[] members) {
		for (String member : members) {
			if (!group.members.contains(member)) {
				group.members.add(member);
			}
		}
	}

	public void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			addMembers(ownGroup(groupId), members);
		}
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			return group(groupId);
		}
	}

	/** This device sees the groups themselves: nothing to copy. */
	public void createOrUpdateLocalGroup(EMGroup group) {
	}

	public EMGroup getGroup(String groupId) {
		synchronized (EMChatManager.LOCK) {
			return groups.get(groupId);
		}
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			EMGroup group = group(groupId);
			String user = currentUser();
			if (user.equals(group.getOwner()) || !group.members.remove(user)) {
				throw new EaseMobException("the owner can't leave, others only groups they are in");
			}
			group.blocked.remove(user);
			EMChatManager.getInstance().removeConversation(user, groupId);
		}
	}

	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			ownGroup(groupId);
			groups.remove(groupId);
			EMChatManager.getInstance().removeConversation(currentUser(), groupId);
		}
	}

	public void blockGroupMessage(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			group(groupId).blocked.add(currentUser());
		}
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			group(groupId).blocked.remove(currentUser());
		}
	}

	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			String user = currentUser();
			if (group(groupId).members.contains(user)) {
				throw new EaseMobException("already a member");
			}
			applications.add(new Application(groupId, user, reason));
		}
		deliverApplications();
	}

	private Application application(String applyer, String groupId) throws EaseMobException {
		ownGroup(groupId);
		for (Application application : applications) {
			if (application.groupId.equals(groupId) && application.applyer.equals(applyer)) {
				return application;
			}
		}
		throw new EaseMobException("no application of " + applyer + " to group " + groupId);
	}

	/**
	 * The applicant is not told of the acceptance in this stub; the real SDK notifies the
	 * applicant through the service.
	 */
	public void acceptApplication(String applyer, String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			Application application = application(applyer, groupId);
			applications.remove(application);
			addMembers(groups.get(groupId), new String[] { applyer });
		}
	}

	/**
	 * reason is ignored and the applicant hears nothing in this stub, unlike the real SDK, which
	 * sends the decline with its reason to the applicant.
	 */
	public void declineApplication(String applyer, String groupId, String reason) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			applications.remove(application(applyer, groupId));
		}
	}

	/** Hands the logged-in owner's new applications to the listeners. */
	void deliverApplications() {
		List<String[]> due = new ArrayList<String[]>();
		List<GroupChangeListener> to;
		synchronized (EMChatManager.LOCK) {
			String user = EMChatManager.getInstance().getCurrentUser();
			to = new ArrayList<GroupChangeListener>(listeners);
			if (user == null || to.isEmpty()) {
				return;
			}
			for (Iterator<Application> it = applications.iterator(); it.hasNext();) {
				Application application = it.next();
				EMGroup group = groups.get(application.groupId);
				if (group == null) {
					it.remove();
				} else if (!application.delivered && group.getOwner().equals(user)) {
					application.delivered = true;
					due.add(new String[] { group.getGroupId(), group.getGroupName(), application.applyer,
							application.reason });
				}
			}
		}
		for (String[] application : due) {
			for (GroupChangeListener listener : to) {
				listener.onApplicationReceived(application[0], application[1], application[2], application[3]);
			}
		}
	}
}
