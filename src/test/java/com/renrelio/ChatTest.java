/*
 * Drives the chat screen and the conversation list under Robolectric. Each test starts logged in
 * to the app and to the chat SDK as the first account. It sends text through ChatActivity's input
 * and send button, then switches the chat login with imLogin to read the other side's conversation
 * through EMChatManager. Switching the chat login changes whose conversations getConversation
 * returns. Because of that, every check on received messages must come after the matching imLogin
 * call.
 */
package com.renrelio;

import static org.robolectric.Shadows.shadowOf;

import stubserver.StubServer;

import com.renrelio.activity.contacts.MyGroupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.adapter.ChatAllAdapter;
import com.renrelio.entity.MessageListInfo;
import com.renrelio.hx.HXSDKHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The chat screen, the chat helper layer and the conversation rows, over the chat SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Chat user names of the three accounts the tests switch between. ZHANG carries the same
	 * mobile number as the app login in setUp.
	 */
	static final String ZHANG = "s13800000001", LI = "s13800000002", WANG = "s13800000003";

	/**
	 * Runs in this order before every test: the server, then the app login, then the chat login.
	 * Tests that switch chat accounts start again from ZHANG.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000001", "101");
		imLogin(ZHANG);
	}

	/**
	 * The shared test password is used for every account. A rejected login throws AssertionError
	 * from onError, unlike ContactsGroupsTest.chatLogin, which ignores errors.
	 */
	static void imLogin(String user) {
		EMChatManager.getInstance().login(user, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Builds and sets up a new ChatActivity from the intent, then fills the input and clicks send
	 * for each text in order. With no texts it only opens the chat, which is how chatWithColleague
	 * marks messages read.
	 */
	private static ChatActivity send(Intent intent, String... texts) {
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		for (String text : texts) {
			((EditText) activity.findViewById(R.id.et_sendmessage)).setText(text);
			activity.findViewById(R.id.btn_send).performClick();
		}
		return activity;
	}

	private static String text(EMMessage message) {
		// The cast throws ClassCastException if the message body is not text.
		return ((TextMessageBody) message.getBody()).getMessage();
	}

	@Test
	public void chatWithColleague() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", LI)
				.putExtra("name", "李华").putExtra("head", "").putExtra("isFriend", true);
		// Counted before sending because earlier tests may have left messages in this
		// conversation. Row index `before` is then the first new row.
		int before = EMChatManager.getInstance().getConversation(LI).getMsgCount();
		// The blank "   " goes first. The count check below allows one new row, so the blank text
		// must be dropped and only the second text sent.
		ChatActivity activity = send(intent, "   ", "下午三点交车");
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals("the blank message is not sent", before + 1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(before, null, list);
		assertEquals("下午三点交车", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.chatting_status_btn).getVisibility());

		// From here on the receiver is logged in, so getConversation(ZHANG) is the receiver's side
		// of the same chat.
		imLogin(LI);
		EMConversation withZhang = EMChatManager.getInstance().getConversation(ZHANG);
		EMMessage last = withZhang.getLastMessage();
		assertEquals("下午三点交车", text(last));
		assertEquals(EMMessage.Direct.RECEIVE, last.direct);
		assertEquals(ZHANG, last.getFrom());
		// Uses at least one, not exactly one, since messages from ZHANG left by other tests may
		// still be unread.
		assertTrue(withZhang.getUnreadMsgCount() >= 1);
		// opening the chat reads it
		send(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", ZHANG));
		// withZhang is read again after the chat opened: opening the chat screen is what sets the
		// unread count back to zero.
		assertEquals(0, withZhang.getUnreadMsgCount());
	}

	@Test
	public void chatInGroup() throws Exception {
		// Restores the seed data, so g1 and its members are as seeded whatever ran before.
		StubServer.reset();
		// the seed group g1 (owner 李华, members 张明 and 王强), opened from my groups as a user opens it
		MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		ListView joined = (ListView) groups.findViewById(R.id.lv_my_group_inj);
		// The group list loads asynchronously, so the click waits for at least one row.
		TestSupport.idleUntil(() -> joined.getAdapter() != null && joined.getAdapter().getCount() > 0);
		joined.performItemClick(joined.getAdapter().getView(0, null, joined), 0, 0);
		// The click only records the start request. The recorded intent is then handed to send to
		// build the chat screen.
		Intent intent = shadowOf(groups).getNextStartedActivity();
		assertEquals("g1", intent.getStringExtra("groupId"));
		send(intent, "明天例会");
		// Each member logs in in turn. The sender has read his own message (0 unread); the other
		// two have one unread each.
		for (String member : new String[] { ZHANG, LI, WANG }) {
			imLogin(member);
			EMConversation conversation = EMChatManager.getInstance().getConversationByType("g1",
					EMConversation.EMConversationType.GroupChat);
			assertEquals("明天例会", text(conversation.getLastMessage()));
			assertEquals(ZHANG, conversation.getLastMessage().getFrom());
			assertEquals(member.equals(ZHANG) ? 0 : 1, conversation.getUnreadMsgCount());
		}
	}

	@Test
	public void loginIsKeptOverANewStartUntilLogout() {
		// A fresh onInit after setUp's login still reports logged in. After logout(true, null) a
		// second onInit reports logged out, so logout clears what init restores.
		HXSDKHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
		assertTrue(HXSDKHelper.getInstance().isLogined());
		HXSDKHelper.getInstance().logout(true, null);
		HXSDKHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
		assertFalse(HXSDKHelper.getInstance().isLogined());
	}

	/** Rows name the other side by the first message's direction, count unread messages and show the last one. */
	@Test
	public void conversationRows() throws Exception {
		// accounts of this test alone, so what other tests send doesn't count here
		String me = "s13900000101", colleague = "s13900000102", customer = "c13900000009";
		// Three private accounts: this account messages a colleague, the colleague messages a
		// customer, and the customer answers with two texts.
		imLogin(me);
		send(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", colleague)
				.putExtra("name", "王强"), "在吗");
		imLogin(colleague);
		send(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", customer)
				.putExtra("name", "客户"), "您的车好了");
		imLogin(customer);
		send(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", colleague), "马上到", "谢谢");
		imLogin(colleague);
		// Rendered as the colleague: the row for `me` began with a received message, and the
		// customer's row holds two unread messages.
		View zhang = row(me), cust = row(customer);
		// received first: the sender's name; a customer: the number in the user name
		assertEquals("张明", ((TextView) zhang.findViewById(R.id.tv_lv_chat_username)).getText().toString());
		assertEquals("1", ((TextView) zhang.findViewById(R.id.tv_lv_chat_unread)).getText().toString());
		assertEquals("客户(13900000009)", ((TextView) cust.findViewById(R.id.tv_lv_chat_username)).getText().toString());
		// Two unread: the customer sent both texts before the colleague logged back in.
		assertEquals("2", ((TextView) cust.findViewById(R.id.tv_lv_chat_unread)).getText().toString());
		assertEquals("谢谢", ((TextView) cust.findViewById(R.id.tv_lv_chat_message)).getText().toString());
		// sent first: the receiver's name
		imLogin(me);
		View wang = row(colleague);
		assertEquals("王强", ((TextView) wang.findViewById(R.id.tv_lv_chat_username)).getText().toString());
		// With nothing unread, the badge is INVISIBLE rather than GONE, so the row keeps its
		// layout.
		assertEquals(View.INVISIBLE, wang.findViewById(R.id.tv_lv_chat_unread).getVisibility());
	}

	/**
	 * Wraps one conversation in a MessageListInfo list and renders row 0 through ChatAllAdapter
	 * with a null parent. A throwaway ChatActivity serves only as the adapter's context, so no
	 * list view is involved.
	 */
	private static View row(String user) {
		List<MessageListInfo> rows = new ArrayList<MessageListInfo>();
		rows.add(new MessageListInfo(EMChatManager.getInstance().getConversation(user), "", ""));
		return new ChatAllAdapter(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", LI)).setup().get(), 1, rows)
				.getView(0, null, null);
	}
}
