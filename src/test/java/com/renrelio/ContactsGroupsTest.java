/*
 * Runs the group screens against the stub server and the chat SDK's group manager under
 * Robolectric. It covers creating a group through the head image, name and members screens,
 * owner-only and member-only actions in group settings, public group search and join requests, and
 * group notices. chatGroup registers a seed group in the chat SDK and rewrites its server id to
 * the SDK's id, so the server and chat views of a group can be compared. Robolectric neither
 * starts screens nor returns results, so tests build each screen from the intent that next finds
 * and pass results back by hand with back or receiveResult. Private state of EMGroupManager is
 * read by reflection.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.activity.chat.ApplyActivity;
import com.renrelio.activity.contacts.AddGroupMembersActivity;
import com.renrelio.activity.contacts.AddGroupNoticeActivity;
import com.renrelio.activity.contacts.GroupNoticeActivity;
import com.renrelio.activity.contacts.CreateGroupImgActivity;
import com.renrelio.activity.contacts.CreateGroupNameActivity;
import com.renrelio.activity.contacts.GroupMembersActivity;
import com.renrelio.activity.contacts.MembersChooseActivity;
import com.renrelio.activity.contacts.MyGroupActivity;
import com.renrelio.activity.contacts.PublicGroupSettingsActivity;
import com.renrelio.activity.contacts.GroupNoticeDetailsActivity;
import com.renrelio.activity.contacts.PublicGroupInfoActivity;
import com.renrelio.activity.contacts.SearchPublicGroupActivity;
import com.renrelio.hx.HXSDKHelper;
import com.renrelio.hx.InviteMessage;
import com.renrelio.hx.PSCJHXSDKHelper;
import com.renrelio.hx.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Groups: creating one, managing it, public groups and applying to join, group notices; owner-only actions. */
@RunWith(RobolectricTestRunner.class)
public class ContactsGroupsTest {

	/**
	 * Every test starts as the first account, both in the app and in chat, with freshly reset seed
	 * data.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		StubServer.reset();
		TestSupport.loginAs("13800000001", "101");
		chatLogin("s13800000001");
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/**
	 * All callbacks are empty. A failed login goes unnoticed here and only shows up as a failed
	 * check later.
	 */
	static void chatLogin(String imUser) {
		EMChatManager.getInstance().login(imUser, "123456", new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Makes a seed group in the chat SDK stand-in too (as its owner), under the stand-in's group id. */
	static String chatGroup(String seedGroupId) throws Exception {
		// find returns the stored row itself, so the groupId change below alters the server's copy
		// of the group.
		JsonObject group = StubServer.find("groups", "groupId", seedGroupId);
		List<String> members = new ArrayList<String>();
		for (JsonElement m : group.getAsJsonArray("members")) {
			members.add(m.getAsString());
		}
		// Remembered so the chat login can return to this user after creating the group as its
		// owner.
		String me = EMChatManager.getInstance().getCurrentUser();
		chatLogin(group.get("owner").getAsString());
		String id = EMGroupManager.getInstance().createPrivateGroup(group.get("groupName").getAsString(), "",
				members.toArray(new String[0]), false, 200).getGroupId();
		chatLogin(me);
		// Rewrites the seed id to the chat SDK's id in the group and its notices, so server and
		// chat agree. Afterwards the seed id no longer finds the group.
		group.addProperty("groupId", id);
		for (JsonElement e : StubServer.list("groupNotices")) {
			if (e.getAsJsonObject().get("groupId").getAsString().equals(seedGroupId)) {
				e.getAsJsonObject().addProperty("groupId", id);
			}
		}
		return id;
	}

	/**
	 * Turns IllegalAccessException into AssertionError so the read can run inside idleUntil's
	 * lambdas, which cannot throw checked exceptions.
	 */
	private static Object get(Field field) {
		try {
			return field.get(EMGroupManager.getInstance());
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen this one started of the given type (skipping others'). */
	private static Intent next(Activity from, Class<?> type) {
		// Same as ContactsFriendsTest.next, except that a null type returns the very next request.
		// The camera tests use that to take the camera intent.
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && type != null && !intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/** The camera app: writes a photo where the intent says and hands the intent back. */
	private static Intent photo(Intent camera) throws Exception {
		// Writes a 40 by 40 JPEG to the file named by EXTRA_OUTPUT, creating its folders first. It
		// returns the same intent to serve as the result data.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return camera;
	}

	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Searches the private groups map of EMGroupManager for the first group with this name, in map
	 * order. It returns null when none has the name.
	 */
	private static EMGroup chatGroupNamed(String name) throws Exception {
		Field groups = EMGroupManager.class.getDeclaredField("groups");
		groups.setAccessible(true);
		for (EMGroup group : ((java.util.Map<?, EMGroup>) get(groups)).values()) {
			if (group.getGroupName().equals(name)) {
				return group;
			}
		}
		return null;
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position, id)).getText().toString();
	}

	/**
	 * Renders each row and returns the first position whose view with this id is a TextView with
	 * exactly this text, or -1. Callers first wait until the result is at least 0 before using it
	 * as a row position.
	 */
	private static int indexOf(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Delivers the finished screen's result code and data to the opener as if for this request,
	 * which Robolectric does not do by itself.
	 */
	private static void back(Activity from, Activity to, Intent request) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void createAGroupFromItsHeadImageToMyGroups() throws Exception {
		MyGroupActivity groups = start(MyGroupActivity.class, null);
		ListView created = (ListView) groups.findViewById(R.id.lv_my_group_cre);
		ListView joined = (ListView) groups.findViewById(R.id.lv_my_group_inj);
		idleUntil(() -> created.getAdapter() != null);
		assertEquals("总店施工组", rowText(created, 0, R.id.tv_lv_item_my_group_name));
		// The member count is shown in parentheses; the created seed group has three members.
		assertEquals("(3)", rowText(created, 0, R.id.tv_lv_item_my_group_num));
		assertEquals("人人力车友交流群", rowText(joined, 0, R.id.tv_lv_item_my_group_name));
		groups.findViewById(R.id.layout_base_title_add).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_pop_my_group_create).performClick();
		Intent toImg = next(groups, CreateGroupImgActivity.class);

		// the head image: one the server offers, then a photo taken with the camera and uploaded
		CreateGroupImgActivity img = start(CreateGroupImgActivity.class, toImg);
		GridView grid = (GridView) img.findViewById(R.id.gv_create_group_img);
		// The server offers four head images; the first is picked before the camera replaces it.
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		grid.performItemClick(null, 0, 0);
		Robolectric.setupContentProvider(MoreTest.MediaScan.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera1).performClick();
		// next(img, null) takes the camera request. photo writes the picture, and an OK result
		// makes the screen upload it.
		shadowOf(img).receiveResult(photo(next(img, null)), Activity.RESULT_OK, null);
		// The upload shows a progress dialog; its closing marks the upload's end.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		JsonArray uploads = StubServer.list("uploads");
		// The newest upload's URL is what the name screen must receive as sysImg.
		String url = uploads.get(uploads.size() - 1).getAsJsonObject().get("url").getAsString();
		img.findViewById(R.id.layout_base_title_submit).performClick();
		Intent toName = next(img, CreateGroupNameActivity.class);
		assertEquals(url, toName.getStringExtra("sysImg"));

		CreateGroupNameActivity name = start(CreateGroupNameActivity.class, toName);
		name.findViewById(R.id.layout_base_title_submit).performClick();
		// An empty name is refused with a toast and no screen is started; the next click, with a
		// name, goes on.
		assertEquals("请输入群名称", lastToast());
		((EditText) name.findViewById(R.id.et_create_group_name)).setText("美容技术群");
		name.findViewById(R.id.layout_base_title_submit).performClick();
		Intent toMembers = next(name, MembersChooseActivity.class);
		assertEquals(4, toMembers.getIntExtra("tag", 0));

		MembersChooseActivity choose = start(MembersChooseActivity.class, toMembers);
		ListView members = (ListView) choose.findViewById(R.id.lv_members_choose);
		idleUntil(() -> indexOf(members, R.id.tv_lv_item_bussiness_choose_staff_name, "李华") >= 0);
		// The colleague is found by name because the row order of the member list is not fixed
		// here.
		row(members, indexOf(members, R.id.tv_lv_item_bussiness_choose_staff_name, "李华"), R.id.btn_lv_item_business_choose).performClick();
		choose.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(choose::isFinishing);
		// Results travel back in reverse order: members choice to name, name to image, image to my
		// groups. Each back delivers one finished screen's result.
		back(choose, name, toMembers);
		int uploaded = uploads.size();
		back(name, img, toName);
		// The image screen finishes once the name screen reports back.
		assertTrue(img.isFinishing());
		// coming back from the name screen is no new photo to upload
		assertEquals(uploaded, uploads.size());
		back(img, groups, toImg);
		// My groups reloads its created list after the result, going from one group to two.
		idleUntil(() -> created.getAdapter().getCount() == 2);

		// The new group is appended after the three seed groups, at index 3.
		JsonObject group = StubServer.list("groups").get(3).getAsJsonObject();
		assertEquals("美容技术群", group.get("groupName").getAsString());
		assertEquals(url, group.get("headPhoto").getAsString());
		// The creator is listed first, followed by the chosen colleague.
		assertEquals("[\"s13800000001\",\"s13800000002\"]", group.get("members").toString());
		assertEquals("[s13800000001, s13800000002]", chatGroupNamed("美容技术群").getMembers().toString());
	}

	@Test
	public void noPhotoUploadAfterTheNameScreenOrTheCameraIsCancelled() throws Exception {
		CreateGroupImgActivity img = start(CreateGroupImgActivity.class, new Intent());
		GridView grid = (GridView) img.findViewById(R.id.gv_create_group_img);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		int uploads = StubServer.list("uploads").size();
		img.findViewById(R.id.layout_base_title_submit).performClick();
		// A cancelled name screen must not start an upload, so no dialog appears.
		shadowOf(img).receiveResult(next(img, CreateGroupNameActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals(null, ShadowDialog.getLatestDialog());
		grid.performItemClick(null, 0, 0);
		Robolectric.setupContentProvider(MoreTest.MediaScan.class, MediaStore.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera1).performClick();
		// A cancelled camera result likewise shows no dialog and adds no upload.
		shadowOf(img).receiveResult(next(img, null), Activity.RESULT_CANCELED, null);
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(uploads, StubServer.list("uploads").size());
	}

	/**
	 * The group name and head extras stay fixed; only the group id varies between callers.
	 */
	private static Intent settings(String groupId) {
		return new Intent().putExtra("groupId", groupId).putExtra("groupName", "总店施工组").putExtra("groupHead", "");
	}

	@Test
	public void theOwnerManagesTheGroupAndDismissesIt() throws Exception {
		// The logged-in account owns g3, as the owner-only delete text and disturb toast below
		// show.
		String g3 = chatGroup("g3");
		PublicGroupSettingsActivity settings = start(PublicGroupSettingsActivity.class, settings(g3));
		GridView grid = (GridView) settings.findViewById(R.id.gv_public_group_settings);
		idleUntil(() -> grid.getAdapter() != null);
		// three members and the owner's add button
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("解散该群", ((TextView) settings.findViewById(R.id.tv_public_group_settings_delete)).getText().toString());
		ContactsFriendsTest.tap(settings.findViewById(R.id.btn_public_group_settings_disturb));
		assertEquals("群主不能设置免打扰", lastToast());

		ContactsFriendsTest.tap(settings.findViewById(R.id.layout_public_group_settings_members));
		GroupMembersActivity members = start(GroupMembersActivity.class, next(settings, GroupMembersActivity.class));
		ListView list = (ListView) members.findViewById(R.id.lv_group_members);
		assertEquals("王强", rowText(list, 0, R.id.tv_lv_item_group_members_name));
		assertEquals("W", rowText(list, 0, R.id.tv_lv_item_group_members_letter));
		// the owner (张明) is marked; 赵丽 shares his initial, so her row has no letter of its own
		assertEquals(View.VISIBLE, row(list, 1, R.id.layout_lv_item_group_manager).getVisibility());
		// Row 2's letter header is GONE because its initial is the same as row 1's.
		assertEquals(View.GONE, row(list, 2, R.id.layout_lv_item_group_members_letter).getVisibility());

		// Position 3 is the add button, the last cell after the three members.
		grid.performItemClick(null, 3, 3);
		Intent toAdd = next(settings, MembersChooseActivity.class);
		assertEquals(5, toAdd.getIntExtra("tag", 0));
		MembersChooseActivity choose = start(MembersChooseActivity.class, toAdd);
		ListView staff = (ListView) choose.findViewById(R.id.lv_members_choose);
		idleUntil(() -> indexOf(staff, R.id.tv_lv_item_bussiness_choose_staff_name, "李华") >= 0);
		row(staff, indexOf(staff, R.id.tv_lv_item_bussiness_choose_staff_name, "李华"), R.id.btn_lv_item_business_choose).performClick();
		choose.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(choose::isFinishing);
		back(choose, settings, toAdd);
		// Four members plus the add button make five cells once the new member is in.
		idleUntil(() -> grid.getAdapter().getCount() == 5);
		assertTrue(EMGroupManager.getInstance().getGroup(g3).getMembers().contains("s13800000002"));

		ContactsFriendsTest.tap(settings.findViewById(R.id.layout_public_group_settings_delete));
		// Dismissing asks for confirmation; the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(settings::isFinishing);
		// The group is gone from both the server and the chat SDK.
		assertEquals(null, StubServer.find("groups", "groupId", g3));
		assertEquals(null, EMGroupManager.getInstance().getGroup(g3));
		assertFalse(StubServer.PLAIN.contains("getGroupByGroupId.do") || StubServer.PLAIN.contains("queryGroupUsers.do") || StubServer.PLAIN.contains("deleteGroup.do"));
	}

	@Test
	public void aMemberBlocksMessagesAndLeaves() throws Exception {
		String g1 = chatGroup("g1");
		// the group chat's title button opens the settings
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", g1).putExtra("name", "人人力车友交流群"));
		chat.findViewById(R.id.layout_base_title_add).performClick();
		Intent toSettings = next(chat, PublicGroupSettingsActivity.class);
		assertEquals(g1, toSettings.getStringExtra("groupId"));
		PublicGroupSettingsActivity settings = start(PublicGroupSettingsActivity.class, toSettings);
		GridView grid = (GridView) settings.findViewById(R.id.gv_public_group_settings);
		idleUntil(() -> grid.getAdapter() != null);
		// not the owner: no add button
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("退出该群", ((TextView) settings.findViewById(R.id.tv_public_group_settings_delete)).getText().toString());
		ContactsFriendsTest.tap(settings.findViewById(R.id.btn_public_group_settings_disturb));
		// Blocking is confirmed asynchronously, so the test waits for the success toast before
		// checking the SDK flag.
		idleUntil(() -> "设置成功".equals(lastToast()));
		assertTrue(EMGroupManager.getInstance().getGroup(g1).getMsgBlocked());
		ContactsFriendsTest.tap(settings.findViewById(R.id.tv_public_group_settings_notice));
		assertEquals(g1, next(settings, GroupNoticeActivity.class).getStringExtra("groupId"));

		ContactsFriendsTest.tap(settings.findViewById(R.id.layout_public_group_settings_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(settings::isFinishing);
		// The server's member list loses only the leaving account.
		assertEquals("[\"s13800000002\",\"s13800000003\"]", StubServer.find("groups", "groupId", g1).get("members").toString());
		assertTrue(!EMGroupManager.getInstance().getGroup(g1).getMembers().contains("s13800000001"));
		// leaving closes the chat, and my groups no longer list the group
		back(settings, chat, toSettings);
		assertTrue(chat.isFinishing());
		MyGroupActivity groups = start(MyGroupActivity.class, null);
		idleUntil(() -> ((ListView) groups.findViewById(R.id.lv_my_group_cre)).getAdapter() != null);
		// My groups leaves the joined list without an adapter when nothing is joined. The test
		// waits on the created list, which does get one.
		assertEquals(null, ((ListView) groups.findViewById(R.id.lv_my_group_inj)).getAdapter());
	}

	@Test
	public void createAGroupWithColleagues() throws Exception {
		// The "activity" extra selects the screen's mode; here it creates a new group with these
		// details.
		Intent intent = new Intent().putExtra("activity", "creategroup").putExtra("groupName", "销售小组")
				.putExtra("headPhoto", "http://app.example/shanghuserver/im/group_head_2.png").putExtra("backPhoto", "");
		AddGroupMembersActivity add = start(AddGroupMembersActivity.class, intent);
		ListView list = (ListView) add.findViewById(R.id.lv_add_group_members);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("李华", ((TextView) row(list, 0, R.id.tv_lv_item_add_group_members_name)).getText().toString());
		row(list, 0, R.id.layout_lv_item_add_group_members_choose).performClick();
		add.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(add::isFinishing);
		// The screen finishes with result code 1 after creating the group on both the server and
		// in chat.
		assertEquals(1, shadowOf(add).getResultCode());
		JsonObject group = StubServer.list("groups").get(3).getAsJsonObject();
		assertEquals("销售小组", group.get("groupName").getAsString());
		assertEquals("[\"s13800000001\",\"s13800000002\"]", group.get("members").toString());
		assertEquals("[s13800000001, s13800000002]", chatGroupNamed("销售小组").getMembers().toString());
	}

	@Test
	public void selectAllLeavesMeOutOfTheNewMembers() throws Exception {
		Intent intent = new Intent().putExtra("activity", "creategroup").putExtra("groupName", "销售小组").putExtra("headPhoto", "").putExtra("backPhoto", "");
		AddGroupMembersActivity add = start(AddGroupMembersActivity.class, intent);
		ListView list = (ListView) add.findViewById(R.id.lv_add_group_members);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		add.findViewById(R.id.layout_add_group_members_all).performClick();
		// The list offers two colleagues, yet select all puts one in the chosen grid.
		assertEquals(1, ((GridView) add.findViewById(R.id.gv_add_group_members)).getAdapter().getCount());
	}

	@Test
	public void theOwnerAddsMembers() throws Exception {
		String g3 = chatGroup("g3");
		AddGroupMembersActivity add = start(AddGroupMembersActivity.class, new Intent().putExtra("activity", "addmembers").putExtra("groupId", g3));
		ListView list = (ListView) add.findViewById(R.id.lv_add_group_members);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		add.findViewById(R.id.layout_base_title_submit).performClick();
		// Submitting with nobody chosen is refused with a toast, and the screen stays open.
		assertEquals("请选择群成员", lastToast());
		row(list, 0, R.id.layout_lv_item_add_group_members_choose).performClick();
		add.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(add::isFinishing);
		assertTrue(StubServer.find("groups", "groupId", g3).getAsJsonArray("members").toString().contains("s13800000002"));
		assertTrue(EMGroupManager.getInstance().getGroup(g3).getMembers().contains("s13800000002"));

		// picking a task's executors: the chosen go back to the task screen
		AddGroupMembersActivity executors = start(AddGroupMembersActivity.class, new Intent().putExtra("activity", "createTask"));
		ListView people = (ListView) executors.findViewById(R.id.lv_add_group_members);
		idleUntil(() -> people.getAdapter().getCount() == 2);
		row(people, 0, R.id.layout_lv_item_add_group_members_choose).performClick();
		executors.findViewById(R.id.layout_base_title_submit).performClick();
		assertTrue(executors.isFinishing());
		assertEquals(1, shadowOf(executors).getResultCode());
		// The result carries the one chosen person in the userByDepartmentIdInfos list.
		assertEquals(1, ((List<?>) shadowOf(executors).getResultIntent().getSerializableExtra("userByDepartmentIdInfos")).size());
	}

	@Test
	public void findPublicGroupAndApplyToJoin() throws Exception {
		String g2 = chatGroup("g2");
		SearchPublicGroupActivity search = start(SearchPublicGroupActivity.class, null);
		ListView list = (ListView) search.findViewById(R.id.lv_public_group);
		// All three public groups are listed before the search narrows them to the one matching
		// "洗车".
		idleUntil(() -> list.getAdapter().getCount() == 3);
		EditText et = (EditText) search.findViewById(R.id.et_search_public_group);
		et.setText("洗车");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("洗车技术分享群", ((TextView) row(list, 0, R.id.tv_lv_item_search_public_group_name)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent next = next(search, PublicGroupInfoActivity.class);

		PublicGroupInfoActivity info = start(PublicGroupInfoActivity.class, next);
		assertEquals("洗车技术分享群", ((TextView) info.findViewById(R.id.tv_public_group_info_departmentname)).getText().toString());
		assertEquals("建群时间：2026年07月02日", ((TextView) info.findViewById(R.id.tv_public_group_info_createtime)).getText().toString());
		ContactsFriendsTest.tap(info.findViewById(R.id.btn_public_group_info_bottom));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.layout_pop_injoin_group_submit).performClick();
		// An empty reason is refused with a toast; the popup stays open for the retry below.
		assertEquals("请输入申请原因", lastToast());
		((EditText) pop.getContentView().findViewById(R.id.et_pop_injoin_group)).setText("想学洗车");
		pop.getContentView().findViewById(R.id.layout_pop_injoin_group_submit).performClick();

		// the application is kept by the chat SDK stand-in; the owner, once logged in, sees it among the requests
		Field applications = EMGroupManager.class.getDeclaredField("applications");
		applications.setAccessible(true);
		// The application is sent asynchronously; the wait ends when the SDK's private
		// applications list holds it.
		idleUntil(() -> !((List<?>) get(applications)).isEmpty());
		// a request the chat service doesn't take says so
		EMChatManager.getInstance().logout();
		ContactsFriendsTest.tap(info.findViewById(R.id.btn_public_group_info_bottom));
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) again.getContentView().findViewById(R.id.et_pop_injoin_group)).setText("再申请一次");
		again.getContentView().findViewById(R.id.layout_pop_injoin_group_submit).performClick();
		idleUntil(() -> "发送失败".equals(lastToast()));
		assertEquals("发送失败", lastToast());
		// Log in as the group's owner, whose request list should show the application.
		chatLogin("s13800000003");
		Map<String, User> contacts = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		contacts.put("item_new_friends", newFriends);
		((PSCJHXSDKHelper) HXSDKHelper.getInstance()).setContactList(contacts);
		ApplyActivity requests = start(ApplyActivity.class, null);
		ListView rows = (ListView) requests.findViewById(R.id.lv_apply);
		// Only the first application is listed; the one sent while logged out never arrived.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("张明", rowText(rows, 0, R.id.tv_lv_item_apply_username));
		assertEquals("申请加入洗车技术分享群", rowText(rows, 0, R.id.tv_lv_item_apply_message));
		assertEquals("想学洗车", rowText(rows, 0, R.id.tv_lv_item_apply_content));
		// The row's item is an InviteMessage carrying the chat SDK's group id, not the seed id.
		assertEquals(g2, ((InviteMessage) rows.getAdapter().getItem(0)).getGroupId());
	}

	@Test
	public void publishAndReadGroupNotices() throws Exception {
		String g1 = chatGroup("g1");
		Intent intent = new Intent().putExtra("groupId", g1).putExtra("groupName", "人人力车友交流群").putExtra("groupHead", "");
		GroupNoticeActivity notices = start(GroupNoticeActivity.class, intent);
		ListView list = (ListView) notices.findViewById(R.id.lv_group_notice);
		// The list shows the one seed notice for g1 before anything is added.
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("周末活动", ((TextView) row(list, 0, R.id.tv_lv_item_group_notice_title)).getText().toString());
		assertEquals("07月05日", ((TextView) row(list, 0, R.id.tv_lv_item_group_notice_createtime)).getText().toString());

		notices.findViewById(R.id.layout_base_title_add).performClick();
		Intent next = next(notices, AddGroupNoticeActivity.class);
		AddGroupNoticeActivity add = start(AddGroupNoticeActivity.class, next);
		add.findViewById(R.id.layout_base_title_submit).performClick();
		// A notice without title and content is refused with a toast.
		assertEquals("请输入标题和内容", lastToast());
		// a photo with the notice, taken with the camera and uploaded
		Robolectric.setupContentProvider(MoreTest.MediaScan.class, MediaStore.AUTHORITY);
		add.findViewById(R.id.iv_add_group_notice_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera1).performClick();
		shadowOf(add).receiveResult(photo(next(add, null)), Activity.RESULT_OK, null);
		// The delete button appears once the photo has been uploaded, alongside the success toast.
		idleUntil(() -> add.findViewById(R.id.btn_add_group_notice_delete).getVisibility() == View.VISIBLE);
		assertEquals("图片上传成功", lastToast());
		TestSupport.pickAGonePicture(add, 19);
		((EditText) add.findViewById(R.id.et_add_group_notice_title)).setText("换季保养");
		((EditText) add.findViewById(R.id.et_add_group_notice_content)).setText("下周起保养九折");
		add.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(add::isFinishing);
		// The seed notice plus the new one.
		assertEquals(2, StubServer.list("groupNotices").size());
		EMConversation conversation = EMChatManager.getInstance().getConversationByType(g1, EMConversation.EMConversationType.GroupChat);
		// Publishing also sends a group chat message, which carries a messageType attribute.
		assertEquals("2", conversation.getLastMessage().getStringAttribute("messageType"));

		// Result code 1 makes the notice list reload; the newest notice then comes first.
		shadowOf(notices).receiveResult(next, 1, null);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("换季保养", ((TextView) row(list, 0, R.id.tv_lv_item_group_notice_title)).getText().toString());
		assertEquals("张明", ((TextView) row(list, 0, R.id.tv_lv_item_group_notice_username)).getText().toString());
		list.performItemClick(null, 0, 0);
		GroupNoticeDetailsActivity details = start(GroupNoticeDetailsActivity.class, next(notices, GroupNoticeDetailsActivity.class));
		assertEquals("下周起保养九折", ((TextView) details.findViewById(R.id.tv_group_notice_details_content)).getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.iv_group_notice_details_img).getVisibility());
		JsonArray uploads = StubServer.list("uploads");
		// The notice stores the URL of the newest upload as its image.
		assertEquals(uploads.get(uploads.size() - 1).getAsJsonObject().get("url").getAsString(), StubServer.list("groupNotices").get(1).getAsJsonObject().get("img").getAsString());
		// the notice is sent to the group's chat as well: 李华 has it
		ChatTest.imLogin("s13800000002");
		assertEquals("2", EMChatManager.getInstance().getConversationByType(g1, EMConversation.EMConversationType.GroupChat).getLastMessage().getStringAttribute("messageType"));
	}
}
