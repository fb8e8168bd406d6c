/*
 * Runs one Robolectric test of group join requests end to end. The owner creates a private group
 * through the chat SDK, and the test adds the matching group row, with the owner as its only
 * member, to the stub server. Two users then send join applications whose reason is a JSON
 * JoinCauseInfo. When the owner logs in again the requests are stored as invite messages and
 * listed by ApplyActivity. Accepting one adds the applicant both to the SDK group and to the
 * server row; refusing the other adds no one. Either way the answered request leaves the list and
 * the store.
 */
package com.renrelio;

import static com.renrelio.ChatTest.imLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.renrelio.activity.chat.ApplyActivity;
import com.renrelio.entity.InjoinSenderInfo;
import com.renrelio.entity.JoinCauseInfo;
import com.renrelio.hx.HXSDKHelper;
import com.renrelio.hx.InviteMessage;
import com.renrelio.hx.InviteMessgeDao;
import com.renrelio.hx.PSCJHXSDKHelper;
import com.renrelio.hx.User;
import com.renrelio.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Group join requests: applied through the chat SDK stand-in, listed and answered by the group's owner. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
	// the owner is an account of this test alone, so no other test's application reaches it
	static final String OWNER = "s13900000201", LI = ChatTest.LI, ZHAO = "s13800000004";

	/**
	 * Each test starts from TestSupport's server setup and an app login as 13800000001.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000001", "101");
	}

	/**
	 * The applicant logs into chat first, so the application is sent from that account. The
	 * JoinCauseInfo JSON carries the name and the "我想加入" text that the list row later shows.
	 */
	private static void apply(String user, String name, String mobile, String groupId) throws Exception {
		imLogin(user);
		JoinCauseInfo cause = new JoinCauseInfo(new InjoinSenderInfo("", mobile, "", "", user, name), "2026-12-16 10:00:00", "我想加入");
		EMGroupManager.getInstance().applyJoinToGroup(groupId, GsonUtils.beanToJson(cause));
	}

	@Test
	public void acceptAndDecline() throws Exception {
		imLogin(OWNER);
		// The group starts with no members besides its creator.
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("施工群", "", new String[0], false, 200);
		JsonObject row = new JsonObject();
		row.addProperty("groupId", group.getGroupId());
		row.addProperty("groupName", "施工群");
		row.addProperty("owner", OWNER);
		row.add("members", new JsonArray());
		row.getAsJsonArray("members").add(OWNER);
		// The row object stays in the server's list, so the assertions on its members array below
		// see what the app's accept request changed.
		StubServer.list("groups").add(row);
		apply(LI, "李华", "13800000002", group.getGroupId());
		// Li applies before Zhao, which is why Li's request is at position 0 in the list.
		apply(ZHAO, "赵丽", "13800000004", group.getGroupId());
		// the owner logs in, as LoginActivity does with its contact entries; the requests arrive
		imLogin(OWNER);
		Map<String, User> contacts = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		contacts.put("item_new_friends", newFriends);
		((PSCJHXSDKHelper) HXSDKHelper.getInstance()).setContactList(contacts);
		// Both applications must already be saved before ApplyActivity opens, because the screen
		// only reads the stored messages.
		assertEquals(2, new InviteMessgeDao(RuntimeEnvironment.getApplication()).getMessagesList().size());

		ApplyActivity activity = Robolectric.buildActivity(ApplyActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_apply);
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convertView builds a fresh row from the adapter instead of reading
		// an on-screen child.
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("李华", ((TextView) first.findViewById(R.id.tv_lv_item_apply_username)).getText().toString());
		assertEquals("申请加入施工群", ((TextView) first.findViewById(R.id.tv_lv_item_apply_message)).getText().toString());
		assertEquals("我想加入", ((TextView) first.findViewById(R.id.tv_lv_item_apply_content)).getText().toString());

		// The item is kept before the click, because accepting removes it from the list; the
		// status assertion below relies on the same object being updated.
		InviteMessage fromLi = (InviteMessage) list.getAdapter().getItem(0);
		first.findViewById(R.id.layout_lv_item_apply_accept).performClick();
		// Accepting completes in the background, so the test waits until the server row lists Li
		// before checking anything.
		TestSupport.idleUntil(() -> row.getAsJsonArray("members").contains(new JsonPrimitive(LI)));
		assertTrue(row.getAsJsonArray("members").contains(new JsonPrimitive(LI)));
		assertTrue(group.getMembers().contains(LI));
		assertEquals(InviteMessage.InviteMesageStatus.AGREED, fromLi.getStatus());
		// Only Zhao's request remains, so it now sits at position 0.
		assertEquals(1, list.getAdapter().getCount());

		InviteMessage fromZhao = (InviteMessage) list.getAdapter().getItem(0);
		// A new row view is needed because the old one belonged to Li's request.
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout_lv_item_apply_refuse).performClick();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(InviteMessage.InviteMesageStatus.REFUSED, fromZhao.getStatus());
		assertFalse(group.getMembers().contains(ZHAO));
		assertFalse(row.getAsJsonArray("members").contains(new JsonPrimitive(ZHAO)));
		// A new DAO reads the same store, so an empty result shows that both answered messages
		// were deleted, not just hidden from the list.
		assertEquals(0, new InviteMessgeDao(activity).getMessagesList().size());
	}
}
