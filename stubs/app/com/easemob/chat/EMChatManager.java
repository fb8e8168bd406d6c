/*
 * Stand-in for the Easemob chat SDK (not served by any registry): the chat service and this device's
 * client in one, in process. It keeps every user's conversations in memory, so a message sent from A
 * to B lands in A's conversation with B and in B's conversation with A, unread for B until B reads it.
 * Any non-empty user name and password log in (the shop's server owns the accounts); the user stays
 * logged in on this device until logout. Own code.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	/** one lock for all of the stand-in's state */
	static final Object LOCK = new Object();
	private static final EMChatManager INSTANCE = new EMChatManager();

	/** every user's conversations, by user name, then by the other side's name or the group id */
	private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, String> nicks = new HashMap<String, String>();
	private String currentUser;
	private SharedPreferences device;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	void init(Context context) {
		synchronized (LOCK) {
			device = context.getSharedPreferences("easemob_standin", Context.MODE_PRIVATE);
			currentUser = device.getString("currentUser", null);
		}
	}

	public void login(String userName, String password, EMCallBack callBack) {
		synchronized (LOCK) {
			if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
				callBack.onError(-1, "user name or password empty");
				return;
			}
			setCurrentUser(userName);
		}
		callBack.onSuccess();
		// what waited for this user arrives once the login is done
		EMGroupManager.getInstance().deliverApplications();
	}

	public void logout() {
		synchronized (LOCK) {
			setCurrentUser(null);
		}
	}

	private void setCurrentUser(String userName) {
		currentUser = userName;
		if (device != null) {
			device.edit().putString("currentUser", userName).commit();
		}
	}

	public String getCurrentUser() {
		synchronized (LOCK) {
			return currentUser;
		}
	}

	public boolean updateCurrentUserNick(String nick) {
		synchronized (LOCK) {
			if (currentUser == null) {
				return false;
			}
			nicks.put(currentUser, nick);
			return true;
		}
	}

	/** Conversations live in memory from the start: nothing to load. */
	public void loadAllConversations() {
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (LOCK) {
			return conversationsOf(currentUser);
		}
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		if (user == null) {
			return new Hashtable<String, EMConversation>();
		}
		Hashtable<String, EMConversation> table = conversations.get(user);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversations.put(user, table);
		}
		return table;
	}

	private EMConversation conversationOf(String user, String name, EMConversation.EMConversationType type) {
		Hashtable<String, EMConversation> table = conversationsOf(user);
		EMConversation conversation = table.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name, type);
			table.put(name, conversation);
		}
		return conversation;
	}

	public EMConversation getConversation(String userName) {
		return getConversationByType(userName, EMConversation.EMConversationType.Chat);
	}

	public EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
		synchronized (LOCK) {
			return conversationOf(currentUser, userName, type);
		}
	}

	public boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
		synchronized (LOCK) {
			return conversationsOf(currentUser).remove(userName) != null;
		}
	}

	public boolean clearConversation(String userName) {
		synchronized (LOCK) {
			EMConversation conversation = conversationsOf(currentUser).get(userName);
			if (conversation == null) {
				return false;
			}
			conversation.clear();
			return true;
		}
	}

	/**
	 * On this device the logged-in user sends every message, so no new message ever arrives for it
	 * while a listener waits: there is nothing to tell one.
	 */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
	}

	public void unregisterEventListener(EMEventListener listener) {
	}

	/** This stand-in keeps no chat rooms: the app creates and joins none. */
	public EMChatRoom getChatRoom(String roomId) {
		return null;
	}

	/**
	 * Puts the message in the sender's conversation and a copy in each receiver's: the other user of
	 * a single chat, or every member of a group but the sender and those who blocked the group.
	 */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		String error = null;
		synchronized (LOCK) {
			EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
					? EMConversation.EMConversationType.GroupChat
					: message.getChatType() == EMMessage.ChatType.ChatRoom
							? EMConversation.EMConversationType.ChatRoom
							: EMConversation.EMConversationType.Chat;
			EMGroup group = type == EMConversation.EMConversationType.GroupChat
					? EMGroupManager.getInstance().groups.get(message.getTo())
					: null;
			if (currentUser == null || !currentUser.equals(message.getFrom())) {
				error = "not logged in as the sender";
			} else if (message.getTo() == null || message.getTo().length() == 0) {
				error = "no receiver";
			} else if (type == EMConversation.EMConversationType.GroupChat
					&& (group == null || !group.members.contains(currentUser))) {
				error = "not a member of group " + message.getTo();
			}
			conversationOf(currentUser, message.getTo(), type).addMessage(message);
			message.status = error == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
			if (error == null && type == EMConversation.EMConversationType.Chat) {
				conversationOf(message.getTo(), currentUser, type).addMessage(message.received());
			} else if (error == null && group != null) {
				for (String member : group.members) {
					if (!member.equals(currentUser) && !group.blocked.contains(member)) {
						conversationOf(member, group.getGroupId(), type).addMessage(message.received());
					}
				}
			}
		}
		if (error == null) {
			callBack.onSuccess();
		} else {
			callBack.onError(-1, error);
		}
	}

	void removeConversation(String user, String name) {
		conversationsOf(user).remove(name);
	}
}
