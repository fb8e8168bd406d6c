/*
 * Robolectric tests that drive the main screen's chat, contacts and more tabs through their views
 * and check which screen each tap starts. Each test begins with TestSupport.server() in setUp.
 * Login, the next-intent checks and the popup lookup come from MainTest's helpers; IM users and
 * the IM login come from ChatTest. The chat test builds the IM state in a fixed order: Zhang
 * creates a group, then Li applies to join it and writes to Zhang, and only then does Zhang log in
 * and the list get read. tap is also used by MainTest.chooseStore.
 */
package com.renrelio;

import static com.renrelio.ChatTest.LI;
import static com.renrelio.ChatTest.ZHANG;
import static com.renrelio.ChatTest.imLogin;
import static com.renrelio.MainTest.main;
import static com.renrelio.MainTest.next;
import static com.renrelio.MainTest.nextName;
import static com.renrelio.MainTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.renrelio.activity.MainActivity;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.entity.InjoinSenderInfo;
import com.renrelio.entity.JoinCauseInfo;
import com.renrelio.entity.MessageListInfo;
import com.renrelio.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat, contacts and more tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	/** Li writes to Zhang on the chat screen. */
	static void liWritesToZhang(String text) {
		// Logs the app in as Li's mobile at company 101, then logs the IM client in as LI, so the
		// message below is sent by Li.
		TestSupport.loginAs("13800000002", "101");
		imLogin(LI);
		// The chat screen is addressed to Zhang through the userId extra; head is empty and
		// isFriend is true.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", ZHANG)
				.putExtra("name", "张明").putExtra("head", "").putExtra("isFriend", true)).setup().get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		// The text must be in the field before the click, or the send button has nothing to send
		// to Zhang's conversation.
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** xUtils drops a click that comes within 300 ms of the last one: a user's pace. */
	static void tap(View v) throws InterruptedException {
		// At 350 ms each call clears the 300 ms window, so tests that tap one view after another
		// get every tap counted.
		Thread.sleep(350);
		v.performClick();
	}

	/**
	 * Sums getUnreadMsgCount over every conversation of the current IM user. The chat tab label is
	 * expected to show exactly this total.
	 */
	static int unread() {
		int count = 0;
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * getParent must be a ListView, otherwise the cast throws ClassCastException.
	 */
	static void swipeLeft(View row) {
		ListView list = (ListView) row.getParent();
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		// Feeds a down at 10 px from the list's right edge and an up at x = 10 on the same row
		// middle 100 ms later, straight into the list's onTouchEvent. On a 480 px wide list that
		// is a 460 px leftward drag.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void chatTabListsConversationsAndJoinRequests() throws Exception {
		// Zhang must be the IM user here, so the group created next is his.
		imLogin(ZHANG);
		// the chat with Li starts with Li's message
		EMChatManager.getInstance().deleteConversation(LI, false, true);
		// A private group with no initial members and room for 200. Its name feeds the header text
		// checked below.
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("前台群", "", new String[0], false, 200);
		imLogin(LI);
		// The JSON form of this JoinCauseInfo is the join reason. The header later joins the
		// sender name 李华 with the group name into 李华申请加入前台群.
		JoinCauseInfo cause = new JoinCauseInfo(new InjoinSenderInfo("", "13800000002", "", "", LI, "李华"), "2026-12-16 10:00:00", "我想加入");
		EMGroupManager.getInstance().applyJoinToGroup(group.getGroupId(), GsonUtils.beanToJson(cause));
		liWritesToZhang("明早九点到店");
		// Zhang logs in on the login screen, which also sets up his chat contacts
		assertEquals(MainActivity.class.getName(), nextName(MainTest.typeLogin("13800000001", "123456")));
		// Built only after the login screen has finished, so MainActivity sees Zhang's saved
		// login.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.layout_main_message).performClick();
		// The chat list exists only once the message tab has been shown, hence the wait.
		TestSupport.idleUntil(() -> a.findViewById(R.id.lv_chat) != null);
		ListView list = (ListView) a.findViewById(R.id.lv_chat);
		TextView label = (TextView) a.findViewById(R.id.chat_unread);
		// Read after the list is up, so the label is compared with the count the IM client holds
		// at that moment.
		int unread = unread();
		assertTrue(unread > 0);
		assertEquals(String.valueOf(unread), label.getText().toString());
		assertEquals(View.VISIBLE, label.getVisibility());

		// the join request heads the list and opens the requests
		assertEquals(1, list.getHeaderViewsCount());
		// Child 0 is the header view, which adapter position 0 also maps to.
		View head = list.getChildAt(0);
		assertEquals("李华申请加入前台群", ((TextView) head.findViewById(R.id.tv_lv_headview_chat_message)).getText().toString());
		list.performItemClick(head, 0, 0);
		assertEquals("com.renrelio.activity.chat.ApplyActivity", nextName(a));

		// Starts at 1 because position 0 is the header and is not a MessageListInfo. found stays
		// -1 when Li has no conversation, and the later getChildAt(-1) then returns null.
		int found = -1;
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (((MessageListInfo) list.getAdapter().getItem(i)).getConversation().getUserName().equals(LI)) {
				found = i;
			}
		}
		// A final copy so the lambda in the wait below can use it.
		final int row = found;
		// Taken before the row is opened, so the label check at the end can subtract Li's share
		// from the first total.
		int liUnread = EMChatManager.getInstance().getConversation(LI).getUnreadMsgCount();
		// The same number serves as child index and adapter position. This holds only while the
		// list shows its rows from the top.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent chat = next(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(LI, chat.getStringExtra("userId"));
		// titled with the sender's name, and so again once the chat has kept it
		assertEquals("李华", chat.getStringExtra("name"));
		// Opening the chat once lets it keep the sender's name before the row is clicked again.
		Robolectric.buildActivity(ChatActivity.class, chat).setup();
		list.performItemClick(list.getChildAt(row), row, row);
		assertEquals("李华", next(a).getStringExtra("name"));

		// swiped open, the row's delete button ends the conversation and the label follows
		swipeLeft(list.getChildAt(row));
		// Child 1 of the row is the delete button. It shows only once the swipe has opened the
		// row.
		TestSupport.idleUntil(() -> ((ViewGroup) list.getChildAt(row)).getChildAt(1).getVisibility() == View.VISIBLE);
		((ViewGroup) list.getChildAt(row)).getChildAt(1).performClick();
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(LI));
		// For example, with unread 1 and liUnread 1 nothing is left unread, so the label goes
		// INVISIBLE. Any remainder keeps it VISIBLE.
		assertEquals(unread - liUnread == 0 ? View.INVISIBLE : View.VISIBLE, label.getVisibility());
		// the request is answered, so no other test finds it waiting
		EMGroupManager.getInstance().declineApplication(LI, group.getGroupId(), "");
	}

	@Test
	public void contactsTabListsDepartmentsAndFavourites() throws Exception {
		// Li's login from this helper is replaced by the login in main("102") on the next line.
		liWritesToZhang("好的");
		MainActivity a = main("102");
		a.findViewById(R.id.layout_main_contacts).performClick();
		TestSupport.idleUntil(() -> a.findViewById(R.id.lv_contacts_favorite) != null);
		// Store 102's company name heads the contacts tab.
		assertEquals("人人力快修一号店", ((TextView) a.findViewById(R.id.tv_contacts_company)).getText().toString());
		ListView favourites = (ListView) a.findViewById(R.id.lv_contacts_favorite);
		assertTrue(favourites.getAdapter().getCount() > 0);
		// tap is used between these successive clicks so the 300 ms click filter drops none of
		// them.
		tap(a.findViewById(R.id.layout_contacts_businesses));
		Intent store = next(a);
		assertEquals("com.renrelio.activity.contacts.BussinessContactsStoreActivity", store.getComponent().getClassName());
		// The businesses screen gets the store list through the storeInfos extra.
		assertTrue(store.hasExtra("storeInfos"));
		tap(a.findViewById(R.id.layout_contacts_mobile));
		assertEquals("com.renrelio.activity.contacts.MobileContactsActivity", nextName(a));
		tap(a.findViewById(R.id.layout_contacts_friends));
		assertEquals("com.renrelio.activity.contacts.MyFriendsActivity", nextName(a));
		tap(a.findViewById(R.id.layout_contacts_group));
		assertEquals("com.renrelio.activity.contacts.MyGroupActivity", nextName(a));
		tap(a.findViewById(R.id.layout_contacts_title_search));
		// The title's search button opens a popup, and its group-search entry starts
		// SearchPublicGroupActivity.
		popup().findViewById(R.id.layout_pop_my_group_search).performClick();
		assertEquals("com.renrelio.activity.contacts.SearchPublicGroupActivity", nextName(a));
	}

	@Test
	public void moreTabOpensMyScreensAndCallsTheStore() throws Exception {
		MainActivity a = main("102");
		a.findViewById(R.id.layout_main_more).performClick();
		TestSupport.idleUntil(() -> a.findViewById(R.id.layout_more_call) != null);
		// Each pair is a view id name and the activity class under com.renrelio.activity it must
		// start. Ids are resolved by name through getIdentifier at run time.
		String[][] rows = { { "iv_more_icon", "work.more.MyInfoActivity" }, { "layout_more_order", "work.more.MyOrderActivity" },
				{ "layout_more_share", "work.more.ShareActivity" }, { "layout_more_help", "work.more.ServiceAgreementActivity" },
				{ "layout_more_setting", "work.more.SettingsActivity" }, { "layout_more_ocs", "chat.ChatActivity" } };
		for (String[] r : rows) {
			a.findViewById(a.getResources().getIdentifier(r[0], "id", a.getPackageName())).performClick();
			Intent intent = next(a);
			assertEquals("com.renrelio.activity." + r[1], intent.getComponent().getClassName());
			// The customer-service chat addresses "kf" followed by the store id, here kf102.
			if (r[1].equals("chat.ChatActivity")) {
				assertEquals("kf102", intent.getStringExtra("userId"));
			}
		}
		a.findViewById(R.id.layout_more_call).performClick();
		// The call popup shows store 102's number, and its submit button starts ACTION_CALL with
		// that number as a tel: URI.
		assertEquals("客户电话4008000102", ((TextView) popup().findViewById(R.id.tv_pop_group_members_info_addfriends_content)).getText().toString());
		popup().findViewById(R.id.layout_pop_group_members_info_addfriends_submit).performClick();
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000102", call.getDataString());
	}
}
