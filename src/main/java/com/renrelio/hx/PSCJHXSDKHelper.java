/*
 * Acts as the app's chat helper. On init it drops the cached contact list and, once per process,
 * registers a group listener that stores each incoming join request and bumps the unread count of
 * the contact keyed item_new_friends. The contact list is cached in memory and reloaded from the
 * local database whenever it is missing or the logged-in user differs from the one it was loaded
 * for. reset just drops the cache, so the next getContactList reloads it.
 */
package com.renrelio.hx;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的环信帮助类：联系人列表、机器人列表，入群申请存入本地数据库
 */
public class PSCJHXSDKHelper extends HXSDKHelper {
	/**
	 * Static, so a second onInit in the same process does not register a second listener.
	 */
	private static boolean listening;
	private Map<String, User> contactList;
	/** 联系人列表所属的用户 */
	private String contactOwner;
	/** 服务端不提供机器人账号，列表一直为空 */
	private Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();

	@Override
	protected void initHXOptions() {
		reset();
		if (!listening) {
			listening = true;
			EMGroupManager.getInstance().addGroupChangeListener(new GroupChangeListener() {
				@Override
				public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
					((PSCJHXSDKHelper) getInstance()).saveApplication(groupId, groupName, applyer, reason);
				}
			});
		}
	}

	/** 收到入群申请：存库，“申请与通知”未读数加一 */
	private void saveApplication(String groupId, String groupName, String applyer, String reason) {
		InviteMessage msg = new InviteMessage();
		msg.setFrom(applyer);
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		msg.setTime(System.currentTimeMillis());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		new InviteMessgeDao(appContext).saveMessage(msg);
		// The unread count lives only on the in-memory User; the users table has no such column,
		// so a reload from the database starts it at zero again.
		User newFriends = getContactList().get("item_new_friends");
		if (newFriends != null) {
			newFriends.setUnreadMsgCount(newFriends.getUnreadMsgCount() + 1);
		}
	}

	@Override
	protected synchronized void reset() {
		contactList = null;
	}

	/** 当前用户的联系人列表，内存中没有时从本地数据库读取 */
	public synchronized Map<String, User> getContactList() {
		String user = EMChatManager.getInstance().getCurrentUser();
		// String.valueOf turns a null user into the text "null", so a logged-out state is compared
		// as that text instead of throwing.
		if (contactList == null || !String.valueOf(user).equals(contactOwner)) {
			contactList = new UserDao(appContext).getContactList();
			contactOwner = String.valueOf(user);
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
		contactOwner = String.valueOf(EMChatManager.getInstance().getCurrentUser());
	}

	public Map<String, RobotUser> getRobotList() {
		return robotList;
	}

	/** 机器人发来的菜单消息：带 msgtype 属性 */
	public boolean isRobotMenuMessage(EMMessage message) {
		try {
			// Only senders present in the robot map qualify, and an EaseMobException while reading
			// the attribute counts as not a menu message.
			return robotList.containsKey(message.getFrom()) && message.getStringAttribute("msgtype") != null;
		} catch (EaseMobException e) {
			return false;
		}
	}

	/** 菜单消息的摘要：msgtype 属性的内容 */
	public String getRobotMenuMessageDigest(EMMessage message) {
		try {
			// A failure to read the attribute yields an empty digest rather than an exception.
			return message.getStringAttribute("msgtype");
		} catch (EaseMobException e) {
			return "";
		}
	}
}
