/*
 * Exercises the task and work-log screens end to end against a stub server. Each test seeds server
 * rows either through the app's own submit flows or through direct POSTs, logs in as a seed
 * account, drives screens by clicks, pop-up picks and list item clicks, then checks both what the
 * lists show and what the server kept. Screen hand-offs are replayed by hand: next builds the
 * activity a screen asked to start, and back feeds a finished screen's result to its starter.
 * Waits go through idleUntil with a condition rather than fixed delays.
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
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelio.activity.contacts.MembersChooseActivity;
import com.renrelio.activity.work.log.WorkLogActivity;
import com.renrelio.activity.work.log.WorkLogRecipientActivity;
import com.renrelio.activity.work.task.TaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaskLogTest {

	@Before
	public void setUp() throws Exception {
		// Reset follows startup so that rows added by an earlier test are not seen here.
		TestSupport.server();
		StubServer.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Resetting again after the test keeps its rows from reaching other test classes that use
		// the same stub.
		StubServer.reset();
	}

	// ---- helpers: screens, rows, pop-ups, server rows ----

	/** Starts the activity that the given one asked to start. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the recorded start request, so repeated calls walk
		// through successive starts; the class-name check fails the test if the screen started
		// something else.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void back(Activity from, Activity to) {
		// The request intent is rebuilt from the finished screen's class so the shadow can match
		// it to the starter's startActivityForResult call; code and data are whatever the finished
		// screen passed to setResult.
		shadowOf(to).receiveResult(new Intent(from, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void popup(int id) {
		// Clicks inside the most recently shown popup window, so the pop-up must already be open
		// when this runs.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of one view id in every row of a list. */
	private static List<String> rows(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built fresh through getView with no convertView, so every adapter item
			// is read, not just those laid out; a row without the id gives a null entry.
			TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(id);
			out.add(tv == null ? null : tv.getText().toString());
		}
		return out;
	}

	private static int indexOf(ListView lv, int id, String text) {
		// Gives -1 when no row has exactly that text, which makes a later getView or
		// performItemClick on that index fail.
		return rows(lv, id).indexOf(text);
	}

	private static List<JsonObject> kept(String list) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		// Each row of the named server list is taken as a JSON object, in stored order, so get(0)
		// is the first row kept.
		for (JsonElement e : StubServer.list(list)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** A task given as another staff member's app gives it. */
	private static void giveTask(String title, String creatorId, String executorId) throws Exception {
		// The JSON is built by concatenation, so titles and ids must hold no quotes; an executorId
		// such as "1001,3001" gives the task two executors, which the filter test relies on.
		post("companyTask/addCompanyTask.do", "{\"taskTitle\":\"" + title + "\",\"creatorId\":\"" + creatorId + "\",\"executorId\":\"" + executorId
				+ "\",\"taskTime\":\"2026-12-20 09:00:00\",\"priority\":\"1\",\"remindUnit\":\"0\",\"remindCount\":\"1\"}");
	}

	private static void post(String op, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/shanghuserver/" + op).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The body is a single form field, strJson, holding the URL-encoded JSON text.
		c.getOutputStream().write(("strJson=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			// Reading one byte makes the request complete; the response content is not checked.
			in.read();
		}
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The rows a list shows, -1 while it is not there yet. */
	private static int count(Activity a, int id) {
		ListView lv = list(a, id);
		// Telling a list not yet built or without adapter (-1) apart from a loaded empty one (0)
		// keeps waits for 0 from passing early.
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	// ---- jobs ----

	@Test
	public void giveATask() throws Exception {
		TestSupport.loginAs("13800000001", "101");
		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
		click(tasks, R.id.layout_task_add);
		Activity add = next(tasks, com.renrelio.activity.work.task.AddTaskActivity.class);
		// An empty submit checks validation order: a missing name is reported first, then, once a
		// name is typed, a missing executor.
		click(add, R.id.layout_base_title_submit);
		assertEquals(add.getString(R.string.qingshururenwumingcheng), lastToast());
		((EditText) add.findViewById(R.id.et_task_add_taskname)).setText("盘点库存");
		click(add, R.id.layout_base_title_submit);
		assertEquals(add.getString(R.string.choose_executor), lastToast());
		byte[] sound = submitWithAVoiceNote(add);
		// Creation is asynchronous; the screen finishing marks that the server's reply was
		// handled.
		idleUntil(add::isFinishing);
		assertEquals(add.getString(R.string.create_task_suc), lastToast());
		JsonObject task = kept("tasks").get(0);
		assertEquals("盘点库存", task.get("taskTitle").getAsString());
		// 2001 is the chosen member and 1001 the logged-in user; priority "2" follows from the
		// middle pick, status "0" marks a new task, and taskVoiceTimes "3" matches the
		// three-second hold.
		assertEquals("2001", task.get("executorId").getAsString());
		assertEquals("1001", task.get("creatorId").getAsString());
		assertEquals("2", task.get("priority").getAsString());
		assertEquals("0", task.get("status").getAsString());
		assertEquals("3", task.get("taskVoiceTimes").getAsString());
		// Fetching the stored voice address and comparing it with the bytes written into the
		// recorder's file shows the upload carried that file.
		HttpURLConnection c = (HttpURLConnection) new URL(task.get("taskVoice").getAsString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The \A delimiter makes the Scanner return the whole stream as one token.
			assertEquals(new String(sound, "UTF-8"), new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** Picks 李华, a time, a count of 2 and the middle priority, records a 3 s voice note and submits; gives the note's bytes. */
	private static byte[] submitWithAVoiceNote(Activity add) throws Exception {
		click(add, R.id.layout_task_add_executor);
		MembersChooseActivity choose = next(add, MembersChooseActivity.class);
		ListView members = list(choose, R.id.lv_members_choose);
		// Members load asynchronously, so the wait holds until the wanted name appears before its
		// index is taken.
		idleUntil(() -> indexOf(members, R.id.tv_lv_item_bussiness_choose_staff_name, "李华") >= 0);
		int li = indexOf(members, R.id.tv_lv_item_bussiness_choose_staff_name, "李华");
		// The row's own choose button marks the member; clicking it on a freshly built row view
		// relies on the adapter acting on that position.
		members.getAdapter().getView(li, null, members).findViewById(R.id.btn_lv_item_business_choose).performClick();
		click(choose, R.id.layout_base_title_submit);
		// The chooser has set its result by now; replaying it into the add screen is what fills
		// the executor field checked next.
		back(choose, add);
		assertEquals("李华", text(add, R.id.tv_task_add_executor));

		click(add, R.id.layout_task_add_datetime);
		// The date-time dialog is accepted with its default value.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's callback update the screen before the next edits.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) add.findViewById(R.id.et_task_add_num)).setText("2");
		click(add, R.id.layout_task_add_priority);
		popup(R.id.layout_pop_followup_task_priority_middle);
		// a voice note: hold the button 3 s; the microphone's part is the file's bytes
		View voice = add.findViewById(R.id.btn_ask_add_remark_voice);
		// Down and up are stamped with the uptime before and after idleFor, so the hold lasts
		// three seconds of clock, which the screen shows as 3''.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		voice.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("3''", text(add, R.id.tv_ask_add_remark_voice));
		byte[] sound = "#!AMR\nvoice".getBytes("UTF-8");
		// The private recorder field is reached by reflection to find the file it records to;
		// getDeclaredField throws NoSuchFieldException if the screen's class has no such field.
		java.lang.reflect.Field recorder = add.getClass().getDeclaredField("recorder");
		recorder.setAccessible(true);
		try (FileOutputStream out = new FileOutputStream(((com.renrelio.entity.Recorder) recorder.get(add)).getFilePathString())) {
			out.write(sound);
		}
		// Submitting returns before the upload completes, so callers wait for the screen to
		// finish.
		click(add, R.id.layout_base_title_submit);
		return sound;
	}

	@Test
	public void aTaskFromTheCustomerListWithAVoiceNoteIsCreated() throws Exception {
		TestSupport.loginAs("13800000001", "101");
		// The "crm" tag extra opens the add screen as started from the customer list; the rest of
		// the flow is shared with giveATask.
		Activity add = Robolectric.buildActivity(com.renrelio.activity.work.task.AddTaskActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.renrelio.activity.work.task.AddTaskActivity.class).putExtra("tag", "crm")).setup().get();
		((EditText) add.findViewById(R.id.et_task_add_taskname)).setText("回访刘洋");
		submitWithAVoiceNote(add);
		idleUntil(add::isFinishing);
		assertEquals(add.getString(R.string.create_task_suc), lastToast());
		assertEquals("回访刘洋", kept("tasks").get(0).get("taskTitle").getAsString());
	}

	@Test
	public void seeAndCompleteATask() throws Exception {
		// The task goes from account 1001 to 2001, and the second seed account must be 2001 for it
		// to appear in the received list below.
		giveTask("洗车工位整理", "1001", "2001");
		TestSupport.loginAs("13800000002", "101");
		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
		ListView received = list(tasks, R.id.lv_task_fragment_one);
		idleUntil(() -> received.getAdapter().getCount() == 1);
		assertEquals("洗车工位整理", rows(received, R.id.tv_lv_item_task_title).get(0));
		// performItemClick goes through the list's item click listener, which asks for the details
		// screen.
		shadowOf(received).performItemClick(0);
		Activity details = next(tasks, com.renrelio.activity.work.task.TaskDetailsActivity.class);
		idleUntil(() -> text(details, R.id.tv_task_details_title).equals("洗车工位整理"));
		assertEquals(details.getString(R.string.daiwancheng), text(details, R.id.tv_task_details_status));
		click(details, R.id.layout_task_details_bottom_done);
		// The done button hides once the status update returns, so its visibility marks the reply.
		idleUntil(() -> details.findViewById(R.id.layout_task_details_bottom_done).getVisibility() == View.GONE);
		assertEquals(details.getString(R.string.yiwancheng), text(details, R.id.tv_task_details_status));
		// Status moves from "0" at creation to "2" after completion.
		assertEquals("2", kept("tasks").get(0).get("status").getAsString());

		// the giver's list shows it under "done"
		TestSupport.loginAs("13800000001", "101");
		TaskActivity giver = Robolectric.buildActivity(TaskActivity.class).setup().get();
		// In the given tab, the completed task disappears under the status pop-up's unread pick
		// and comes back under its read pick.
		click(giver, R.id.layout_task_title_two);
		idleUntil(() -> count(giver, R.id.lv_task_fragment_two) == 1);
		click(giver, R.id.layout_task_fragment_two_status);
		popup(R.id.layout_pop_notice_unread);
		idleUntil(() -> count(giver, R.id.lv_task_fragment_two) == 0);
		click(giver, R.id.layout_task_fragment_two_status);
		popup(R.id.layout_pop_notice_read);
		idleUntil(() -> count(giver, R.id.lv_task_fragment_two) == 1);
	}

	@Test
	public void writeAWorkLog() throws Exception {
		TestSupport.loginAs("13800000001", "101");
		WorkLogActivity logs = Robolectric.buildActivity(WorkLogActivity.class).setup().get();
		click(logs, R.id.layout_worklog_add);
		// The weekly pick opens the add screen in a mode that asks for the done work first and
		// then a week summary.
		popup(R.id.layout_pop_worklog_add_weekly);
		Activity add = next(logs, com.renrelio.activity.work.log.AddWorkLogActivity.class);
		click(add, R.id.layout_base_title_submit);
		assertEquals(add.getString(R.string.qingshuruyiwanchengdegongzuo), lastToast());
		((EditText) add.findViewById(R.id.et_add_worklog_done)).setText("完成月度盘点");
		click(add, R.id.layout_base_title_submit);
		assertEquals(add.getString(R.string.qingshurubenzhouzongjie), lastToast());
		((EditText) add.findViewById(R.id.et_add_worklog_summary)).setText("库存准确");
		// With both fields filled, submit moves on to choosing a recipient instead of sending.
		click(add, R.id.layout_base_title_submit);

		MembersChooseActivity choose = next(add, MembersChooseActivity.class);
		ListView members = list(choose, R.id.lv_members_choose);
		idleUntil(() -> indexOf(members, R.id.tv_lv_item_bussiness_choose_staff_name, "李华") >= 0);
		// Choosing oneself is refused with a toast and leaves the chooser open.
		shadowOf(members).performItemClick(indexOf(members, R.id.tv_lv_item_bussiness_choose_staff_name, "张明"));
		assertEquals(choose.getString(R.string.log_not_send_myself), lastToast());
		shadowOf(members).performItemClick(indexOf(members, R.id.tv_lv_item_bussiness_choose_staff_name, "李华"));
		// Picking a valid member opens a confirm pop-up; accepting it sends the log and finishes
		// the chooser.
		popup(R.id.tv_pop_repairing_details_end_submit);
		idleUntil(choose::isFinishing);
		// Feeding the chooser's result back makes the add screen finish as well.
		back(choose, add);
		assertTrue(add.isFinishing());
		JsonObject log = kept("records").get(0);
		// Type "1" is what the weekly pick stores.
		assertEquals("1", log.get("type").getAsString());
		assertEquals("2001", log.get("receiverId").getAsString());
		assertEquals("库存准确", log.get("summarize").getAsString());
	}

	@Test
	public void readWorkLogs() throws Exception {
		post("companyRecord/addCompanyRecord.do", "{\"type\":\"0\",\"worked\":\"接待三位客户\",\"summarize\":\"顺利\",\"creatorId\":\"1001\",\"creatorName\":\"张明\",\"receiverId\":\"2001,3001\"}");
		TestSupport.loginAs("13800000002", "101");
		// The controller is kept so that pullAndLeave can drive the screen's lists and lifecycle
		// at the end.
		org.robolectric.android.controller.ActivityController<WorkLogActivity> screen = Robolectric.buildActivity(WorkLogActivity.class).setup();
		WorkLogActivity logs = screen.get();
		click(logs, R.id.layout_worklog_title_two);
		idleUntil(() -> count(logs, R.id.lv_worklog_fragment_two) == 1);
		ListView received = list(logs, R.id.lv_worklog_fragment_two);
		assertEquals("接待三位客户", rows(received, R.id.tv_lv_item_worklog_done).get(0));
		shadowOf(received).performItemClick(0);
		Activity details = next(logs, com.renrelio.activity.work.log.WorklogDetailsActivity.class);
		assertEquals("张明", text(details, R.id.tv_worklog_details_name));
		// The title bar is read through BaseActivity's getTextView, which the details screen
		// extends.
		assertEquals(details.getString(R.string.ribaoxiangqing), ((com.renrelio.activity.BaseActivity) details).getTextView().getText().toString());
		// Opening details marks the log read asynchronously; the wait polls until the first kept
		// row turns to "1", while the second row stays "0".
		idleUntil(() -> "1".equals(kept("records").get(0).get("isRead").getAsString()));
		assertEquals("0", kept("records").get(1).get("isRead").getAsString());

		// read filter on the received tab, then the type filter
		click(logs, R.id.layout_worklog_fragment_two_status);
		popup(R.id.layout_pop_notice_unread);
		idleUntil(() -> received.getAdapter().getCount() == 0);
		click(logs, R.id.layout_worklog_fragment_two_status);
		popup(R.id.layout_pop_notice_read);
		idleUntil(() -> received.getAdapter().getCount() == 1);
		click(logs, R.id.layout_worklog_fragment_two_type);
		// The weekly type filter hides the seeded log, whose type is "0".
		popup(R.id.layout_pop_worklog_type_weekly);
		idleUntil(() -> received.getAdapter().getCount() == 0);
		// Asserts that StubServer.PLAIN holds no queryCompanyRecordList.do text after the filter
		// picks.
		assertFalse(StubServer.PLAIN.contains("queryCompanyRecordList.do"));
		// both lists pulled down, then the screen left within the second
		TestSupport.pullAndLeave(screen, R.id.worklog_fragment_one_swipe_layout, R.id.worklog_fragment_two_swipe_layout);
	}

	// ---- rules: who sees what, the lists' filters ----

	@Test
	public void taskListsHoldMyTasksAndFilterThem() throws Exception {
		// As 1001, task B (given by 2001 to 1001 and 3001) shows in the received tab and task A
		// (given by 1001) in the given tab.
		giveTask("A", "1001", "2001");
		giveTask("B", "2001", "1001,3001");
		TestSupport.loginAs("13800000001", "101");
		org.robolectric.android.controller.ActivityController<TaskActivity> screen = Robolectric.buildActivity(TaskActivity.class).setup();
		TaskActivity tasks = screen.get();
		idleUntil(() -> count(tasks, R.id.lv_task_fragment_one) == 1);
		assertEquals("B", rows(list(tasks, R.id.lv_task_fragment_one), R.id.tv_lv_item_task_title).get(0));
		click(tasks, R.id.layout_task_fragment_one_datetime);
		// The date filter is checked both ways: yesterday leaves no rows, and today restores the
		// single row.
		popup(R.id.layout_pop_notice_time_yesterday);
		idleUntil(() -> count(tasks, R.id.lv_task_fragment_one) == 0);
		click(tasks, R.id.layout_task_fragment_one_datetime);
		popup(R.id.layout_pop_notice_time_today);
		idleUntil(() -> count(tasks, R.id.lv_task_fragment_one) == 1);

		click(tasks, R.id.layout_task_title_two);
		idleUntil(() -> count(tasks, R.id.lv_task_fragment_two) == 1);
		assertEquals("A", rows(list(tasks, R.id.lv_task_fragment_two), R.id.tv_lv_item_task_title).get(0));
		click(tasks, R.id.layout_task_fragment_two_people);
		// The "my" pick leaves the given tab empty here, while choosing a staff member from the
		// second pop-up restores the task and puts that name in the header.
		popup(R.id.layout_pop_task_people_my);
		idleUntil(() -> count(tasks, R.id.lv_task_fragment_two) == 0);
		click(tasks, R.id.layout_task_fragment_two_people);
		popup(R.id.layout_pop_task_people_un);
		// The staff list lives in the pop-up opened by the un pick, so it is looked up there
		// rather than in the activity.
		ListView staff = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_order_one_next);
		shadowOf(staff).performItemClick(indexOf(staff, R.id.tv_lv_item_pop_order_one_next_name, "李华"));
		idleUntil(() -> count(tasks, R.id.lv_task_fragment_two) == 1);
		assertEquals("李华", text(tasks, R.id.tv_task_fragment_two_people));
		TestSupport.pullAndLeave(screen, R.id.task_fragment_one_swipe_layout, R.id.task_fragment_two_swipe_layout);

		// one of two executors sees it too; someone else sees nothing
		TestSupport.loginAs("13800000003", "101");
		TaskActivity other = Robolectric.buildActivity(TaskActivity.class).setup().get();
		idleUntil(() -> count(other, R.id.lv_task_fragment_one) == 1);
		TestSupport.loginAs("13800000004", "101");
		TaskActivity none = Robolectric.buildActivity(TaskActivity.class).setup().get();
		// An empty list gives no row change to wait for, so the wait is on the loading dialog
		// closing before 0 is asserted.
		idleUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, count(none, R.id.lv_task_fragment_one));
	}

	@Test
	public void aRecreatedTaskScreenShowsOneTaskList() throws Exception {
		TestSupport.loginAs("13800000001", "101");
		ActivityController<TaskActivity> c = Robolectric.buildActivity(TaskActivity.class).setup();
		idleUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		c.recreate();
		idleUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// After recreate, the support manager must hold a single fragment; a second attached list
		// fragment would make this count 2.
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void aRecreatedWorkLogScreenHasOneFragment() throws Exception {
		TestSupport.loginAs("13800000001", "101");
		ActivityController<WorkLogActivity> c = Robolectric.buildActivity(WorkLogActivity.class).setup();
		idleUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		c.recreate();
		idleUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// Same check for the work-log screen: recreation must leave exactly one fragment.
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void aRecipientFoundBySearchGetsTheLog() throws Exception {
		TestSupport.loginAs("13800000001", "101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkLogRecipientActivity.class);
		intent.putExtra("type", "2").putExtra("worked", "月度盘点").putExtra("working", "").putExtra("plan", "").putExtra("summarize", "准确").putExtra("remark", "");
		WorkLogRecipientActivity a = Robolectric.buildActivity(WorkLogRecipientActivity.class, intent).setup().get();
		// The unfiltered list holds two candidates; typing a phone number into search narrows it
		// to one row.
		idleUntil(() -> count(a, R.id.lv_worklog_recipient) == 2);
		click(a, R.id.layout_base_title_submit);
		// Submitting with no recipient chosen is refused with a toast.
		assertEquals("请选择接收人", lastToast());
		((EditText) a.findViewById(R.id.et_worklog_recipient_search)).setText("13800000002");
		idleUntil(() -> count(a, R.id.lv_worklog_recipient) == 1);
		ListView lv = list(a, R.id.lv_worklog_recipient);
		assertEquals("李华", rows(lv, R.id.tv_lv_item_add_group_members_name).get(0));
		// The choose control is clicked on a freshly built row view, which relies on the adapter
		// handling the click by position.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.layout_lv_item_add_group_members_choose).performClick();
		click(a, R.id.layout_base_title_submit);
		// The confirm pop-up must be accepted for the log to be sent.
		popup(R.id.tv_pop_repairing_details_end_submit);
		idleUntil(a::isFinishing);
		JsonObject log = kept("records").get(0);
		assertEquals("2001", log.get("receiverId").getAsString());
		// The type extra "2" reaches the kept row unchanged.
		assertEquals("2", log.get("type").getAsString());
	}

	@Test
	public void myLogsTabListsWhatISentWithItsReadState() throws Exception {
		post("companyRecord/addCompanyRecord.do", "{\"type\":\"0\",\"worked\":\"盘点\",\"summarize\":\"好\",\"creatorId\":\"1001\",\"receiverId\":\"2001\"}");
		post("companyRecord/addCompanyRecord.do", "{\"type\":\"0\",\"worked\":\"接待\",\"summarize\":\"好\",\"creatorId\":\"2001\",\"receiverId\":\"1001\"}");
		// The first seeded log, sent by 1001, is marked read, so the unread filter on "my logs"
		// leaves nothing.
		post("companyRecord/updateCompanyRecordByIsRead.do", "{\"id\":\"" + kept("records").get(0).get("id").getAsString() + "\"}");
		TestSupport.loginAs("13800000001", "101");
		WorkLogActivity logs = Robolectric.buildActivity(WorkLogActivity.class).setup().get();
		idleUntil(() -> count(logs, R.id.lv_worklog_fragment_one) == 1);
		assertEquals("盘点", rows(list(logs, R.id.lv_worklog_fragment_one), R.id.tv_lv_item_worklog_done).get(0));
		click(logs, R.id.layout_worklog_fragment_one_status);
		popup(R.id.layout_pop_notice_unread);
		idleUntil(() -> count(logs, R.id.lv_worklog_fragment_one) == 0);

		// The received tab holds the log sent by 2001; the "my" pick in the people pop-up leaves
		// no rows.
		click(logs, R.id.layout_worklog_title_two);
		idleUntil(() -> count(logs, R.id.lv_worklog_fragment_two) == 1);
		click(logs, R.id.layout_worklog_fragment_two_people);
		popup(R.id.layout_pop_task_people_my);
		idleUntil(() -> count(logs, R.id.lv_worklog_fragment_two) == 0);
	}
}
