/*
 * Runs the contact screens against the stub server under Robolectric. They cover the business
 * contact tree down to a staff member and into a chat, the friend list's sorting and search,
 * adding and removing a friend, matching the phone's address book, and adding a friend found by
 * mobile. Robolectric only records startActivity, so each test builds the next screen itself from
 * the intent that next finds. Seed data is reset before and after every test, so friend and user
 * rows that a test adds stay within that test.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.activity.contacts.AddFriendsActivity;
import com.renrelio.activity.contacts.BussinessContactsStoreActivity;
import com.renrelio.activity.contacts.BussinessContactsUserActivity;
import com.renrelio.activity.contacts.BussinessesContactsActivity;
import com.renrelio.activity.contacts.GroupMembersInfoActivity;
import com.renrelio.activity.contacts.MobileContactsActivity;
import com.renrelio.activity.contacts.MobileContactsSearchActivity;
import com.renrelio.activity.contacts.MyFriendsActivity;
import com.renrelio.activity.contacts.MyFriendsSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Business contacts, friends and the phone's contacts; the friend rules. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFriendsTest {

	/**
	 * Resets the stub data before logging in, so the login and the screens see only the seed rows.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		StubServer.reset();
		TestSupport.loginAs("13800000001", "101");
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/** The next screen this one started of the given type (skipping others'). */
	/** Clicks a view bound with xUtils' @Event, which drops a click that comes within 300 ms of the last one. */
	static void tap(View view) throws InterruptedException {
		// Waits longer than xUtils' 300 ms window so that consecutive taps in one test each
		// register. Every tap costs 350 ms of real time.
		Thread.sleep(350);
		view.performClick();
	}

	/**
	 * Pops recorded start requests until one names the given class. Requests skipped on the way
	 * are consumed and lost. When none matches, it returns null, which start then passes on as the
	 * intent.
	 */
	private static Intent next(Activity from, Class<?> type) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/**
	 * Inflates a new row view with getView instead of finding the one in the list. Clicking it
	 * only works through listeners the adapter set on that view.
	 */
	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Takes the application's latest popup window. If the expected popup never opened, an older
	 * one is returned and the id lookup fails or finds stale views.
	 */
	private static View popup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	private static String popupText(int id) {
		return ((TextView) popup(id)).getText().toString();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void businessContactsToAColleagueAndAChat() throws Exception {
		// Logs in again over setUp's login with a different second argument, so the business tree
		// loads for that login.
		TestSupport.loginAs("13800000001", "102");
		BussinessesContactsActivity departments = start(BussinessesContactsActivity.class, null);
		ListView list = (ListView) departments.findViewById(R.id.lv_bussiness_department);
		idleUntil(() -> list.getAdapter() != null);
		// the company at the root, its departments below it
		assertEquals(1, list.getAdapter().getCount());
		// Clicks with a null view, so the screen's item listener works from the position alone.
		list.performItemClick(null, 0, 0);
		// next skips any other screens the department list started before this one.
		BussinessContactsStoreActivity company = start(BussinessContactsStoreActivity.class, next(departments, BussinessContactsStoreActivity.class));
		ListView departmentList = (ListView) company.findViewById(R.id.lv_business_store);
		assertEquals(2, departmentList.getAdapter().getCount());
		departmentList.performItemClick(null, 0, 0);
		BussinessContactsStoreActivity stores = start(BussinessContactsStoreActivity.class, next(company, BussinessContactsStoreActivity.class));
		ListView storeList = (ListView) stores.findViewById(R.id.lv_business_store);
		assertEquals("人人力快修一号店", text(storeList.getAdapter().getView(0, null, storeList), R.id.tv_lv_item_business_storename));
		storeList.performItemClick(null, 0, 0);
		BussinessContactsUserActivity staff = start(BussinessContactsUserActivity.class, next(stores, BussinessContactsUserActivity.class));
		ListView staffList = (ListView) staff.findViewById(R.id.lv_bussiness_caontacts_store_staff);
		idleUntil(() -> staffList.getAdapter() != null);
		// The count label wraps the number of staff in parentheses; two staff give "(2)".
		assertEquals("(2)", text(staff, R.id.tv_bussiness_contacts_store_num));
		assertEquals("陈静", text(staffList.getAdapter().getView(1, null, staffList), R.id.tv_lv_item_bussiness_staff_name));
		// Row 1 is the staff member checked above. The info screen below must show her store,
		// department and job.
		staffList.performItemClick(null, 1, 1);

		GroupMembersInfoActivity info = start(GroupMembersInfoActivity.class, next(staff, GroupMembersInfoActivity.class));
		// The job text fills in last, after the asynchronous load. An empty string means the load
		// is still running.
		idleUntil(() -> text(info, R.id.tv_group_members_info_job).length() > 0);
		assertEquals("人人力快修一号店", text(info, R.id.tv_group_members_info_business));
		assertEquals("前台", text(info, R.id.tv_group_members_info_department));
		assertEquals("销售顾问", text(info, R.id.tv_group_members_info_job));
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_group_members_info_bottom).getVisibility());
		tap(info.findViewById(R.id.layout_group_members_info_sendmessage));
		// The chat intent carries the colleague's chat user name, built from her mobile number
		// with the "s" prefix.
		Intent chat = next(info, ChatActivity.class);
		assertEquals("s13800000005", chat.getStringExtra("userId"));
	}

	@Test
	public void myFriendsByInitialThenSearch() throws Exception {
		// deepCopy keeps seed user 3 unchanged; the copy becomes a new user whose name starts with
		// a digit.
		JsonObject user = StubServer.find("users", "userId", "3").deepCopy();
		user.addProperty("name", "8号技师");
		user.addProperty("mobile", "13800000008");
		user.addProperty("imUser", "s13800000008");
		StubServer.list("users").add(user);
		// Each friendship row is stored with the other user as owner and this account as imUser.
		// The list still shows both, so a row counts from either side.
		for (String imUser : new String[] { "s13800000003", "s13800000008" }) {
			JsonObject row = new JsonObject();
			row.addProperty("owner", imUser);
			row.addProperty("imUser", "s13800000001");
			StubServer.list("friends").add(row);
		}
		MyFriendsActivity friends = start(MyFriendsActivity.class, null);
		ListView list = (ListView) friends.findViewById(R.id.lv_my_friends);
		idleUntil(() -> list.getAdapter() != null);
		// "#" (names not starting with a letter's sound) sorts first, then by initial; a header tops each group
		String[] rows = new String[3];
		// Records each of the first three rows as "letter:name" when the row's letter header is
		// visible, or just the name when it is not.
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = (row.findViewById(R.id.layout_lv_item_mobile_contacts_top).getVisibility() == View.VISIBLE
					? text(row, R.id.tv_lv_item_mobile_contacts_letter) + ":" : "") + text(row, R.id.tv_lv_item_mobile_contacts_name);
		}
		// The digit-led name falls under "#", which sorts before the letters. Each initial's first
		// row shows its header.
		assertEquals("[#:8号技师, L:李华, W:王强]", java.util.Arrays.toString(rows));

		tap(friends.findViewById(R.id.layout_my_friends_search));
		MyFriendsSearchActivity search = start(MyFriendsSearchActivity.class, next(friends, MyFriendsSearchActivity.class));
		EditText et = (EditText) search.findViewById(R.id.et_myfriends_search);
		// "0003" matches the end of only one friend's mobile number, so the search returns one
		// row.
		et.setText("0003");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) search.findViewById(R.id.lv_myfriends_search);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("王强", text(found.getAdapter().getView(0, null, found), R.id.tv_lv_item_add_friends_name));
	}

	@Test
	public void colleagueInfoAddsAndDeletesAFriend() throws Exception {
		// The member info screen opens on a colleague who is not yet a friend, so its button reads
		// "add friend".
		GroupMembersInfoActivity info = start(GroupMembersInfoActivity.class, new Intent().putExtra("imUser", "s13800000003"));
		idleUntil(() -> text(info, R.id.tv_group_members_info_delete).length() > 0);
		assertEquals("加好友", text(info, R.id.tv_group_members_info_delete));
		tap(info.findViewById(R.id.layout_group_members_info_delete));
		assertEquals("发送好友申请", popupText(R.id.tv_pop_group_members_info_addfriends_title));
		popup(R.id.layout_pop_group_members_info_addfriends_submit).performClick();
		idleUntil(() -> text(info, R.id.tv_group_members_info_delete).equals("删除好友"));
		// The friends list grows from the one seed row to two once the request is confirmed.
		assertEquals(2, StubServer.list("friends").size());

		// A new screen instance reads the friendship from the server again, proving the add was
		// stored and not only shown.
		GroupMembersInfoActivity again = start(GroupMembersInfoActivity.class, new Intent().putExtra("imUser", "s13800000003"));
		idleUntil(() -> text(again, R.id.tv_group_members_info_delete).equals("删除好友"));
		tap(again.findViewById(R.id.layout_group_members_info_delete));
		assertEquals("解除好友关系", popupText(R.id.tv_pop_group_members_info_addfriends_title));
		popup(R.id.layout_pop_group_members_info_addfriends_submit).performClick();
		idleUntil(() -> text(again, R.id.tv_group_members_info_delete).equals("加好友"));
		assertEquals(1, StubServer.list("friends").size());
	}

	@Test
	public void aFriendshipCountsForBothSides() throws Exception {
		// Logs in as the other side of the seed friendship: the same row makes this account a
		// friend too.
		TestSupport.loginAs("13800000002", "101");
		GroupMembersInfoActivity info = start(GroupMembersInfoActivity.class, new Intent().putExtra("imUser", "s13800000001"));
		idleUntil(() -> text(info, R.id.tv_group_members_info_delete).length() > 0);
		assertEquals("删除好友", text(info, R.id.tv_group_members_info_delete));
	}

	@Test
	public void phoneContactsMarkFriendsAndSearch() throws Exception {
		// Name and number pairs: the first two numbers belong to app users, the third to nobody.
		AddressBook.fill("李华", "13800000002", "王强", "13800000003", "老妈", "13900000000");
		MobileContactsActivity contacts = start(MobileContactsActivity.class, null);
		ListView list = (ListView) contacts.findViewById(R.id.lv_mobile_contacts);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		// Waits for the contacts cursor to close. The screen must close it once the rows are
		// built.
		idleUntil(AddressBook.last::isClosed);
		assertTrue(AddressBook.last.isClosed());
		View li = list.getAdapter().getView(0, null, list);
		assertEquals("李华", text(li, R.id.tv_lv_item_mobile_contacts_name));
		// The friend marker shows only for a number whose user is already a friend; the second
		// user's row keeps it INVISIBLE.
		assertEquals(View.VISIBLE, li.findViewById(R.id.layout__lv_item_mobile_contacts_friend).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.layout__lv_item_mobile_contacts_friend).getVisibility());
		list.performItemClick(null, 0, 0);
		// Clicking a contact opens member info with the chat user name made from the number.
		assertEquals("s13800000002", next(contacts, GroupMembersInfoActivity.class).getStringExtra("imUser"));

		contacts.findViewById(R.id.layout_base_title_add).performClick();
		Intent toSearch = next(contacts, MobileContactsSearchActivity.class);
		MobileContactsSearchActivity search = start(MobileContactsSearchActivity.class, toSearch);
		EditText et = (EditText) search.findViewById(R.id.et_search);
		// "1380" matches the first two numbers but not the third, which starts "1390", so two rows
		// are expected.
		et.setText("1380");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		idleUntil(() -> found.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_data).getVisibility());
		// the term is kept as search history for the next time
		MobileContactsSearchActivity again = start(MobileContactsSearchActivity.class, toSearch);
		ListView history = (ListView) again.findViewById(R.id.search_history_listview);
		assertEquals(View.VISIBLE, again.findViewById(R.id.layout_search_history).getVisibility());
		assertEquals("1380", text(history.getAdapter().getView(0, null, history), R.id.tv_lv_item_history));
		// a term that no contact matches says so
		EditText none = (EditText) again.findViewById(R.id.et_search);
		none.setText("1377");
		none.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The toast comes after an asynchronous search, so the test waits for it before asserting.
		idleUntil(() -> "没有找到联系人".equals(TestSupport.lastToast()));
		assertEquals("没有找到联系人", TestSupport.lastToast());
	}

	@Test
	public void addFriendFoundByMobile() throws Exception {
		AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(R.id.et_add_friends);
		search.setText("13800000003");
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView list = (ListView) activity.findViewById(R.id.lv_add_friends);
		// The search result fills asynchronously. Of its two rows, row 1 holds the user found by
		// the mobile number.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("王强", ((TextView) row(list, 1, R.id.tv_lv_item_add_friends_name)).getText().toString());

		row(list, 1, R.id.layout_lv_item_add_friends_add).performClick();
		// The popup's title is filled after the click, so the test waits for non-empty text.
		idleUntil(() -> popupText(R.id.tv_pop_friends_add_title).length() > 0);
		assertEquals("发送好友申请", popupText(R.id.tv_pop_friends_add_title));
		// The request text is prefilled from the logged-in user's own name.
		assertEquals("我是张明", popupText(R.id.tv_pop_friends_add));
		popup(R.id.tv_pop_friends_add_submit).performClick();
		// After the request is sent the screen finishes itself, and the friends list has a second
		// row.
		idleUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals(2, StubServer.list("friends").size());
		assertFalse(StubServer.PLAIN.contains("queryUserInfoByOwner.do") || StubServer.PLAIN.contains("checkFriendsByOwner.do") || StubServer.PLAIN.contains("addFriendByOwner.do"));
	}
}
