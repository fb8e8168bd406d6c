/*
 * Tests the notice screens against the stub server, logged in as staff 1001 of store 101. Each
 * test seeds notices with notice(), opens the list, and reads its rows back through titles() and
 * readIcon(). The tests cover publishing a notice with a camera photo, opening a notice and
 * marking it read, and filtering by read state and time. A child screen's result only reaches its
 * parent when a test passes it on with receiveResult, so every test does that by hand. The stub
 * server is reset around each test, so notices from one test never reach another.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrelio.activity.contacts.MembersChooseActivity;
import com.renrelio.activity.work.notice.AddNoticeActivity;
import com.renrelio.activity.work.notice.AddNoticeNextActivity;
import com.renrelio.activity.work.notice.NoticeActivity;
import com.renrelio.activity.work.notice.NoticeDetailsActivity;
import com.renrelio.entity.StoreInfo;
import com.renrelio.weight.networkphoto.ImagePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Before
	public void setUp() throws Exception {
		// The server is reset both here and in tearDown, so each test's list holds only the
		// notices that test adds.
		TestSupport.server();
		StubServer.reset();
		// 张明, store 101 (staff 1001, department 11)
		TestSupport.loginAs("13800000001", "101");
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/** A notice kept on the server, made daysAgo days ago by staff 3001 (王强). */
	private static JsonObject notice(String title, int daysAgo, String to, String ids, String... readers) {
		// The creation time is now minus daysAgo whole days at the current time of day: 0 lands in
		// the today filter and 1 in the yesterday filter, and 40 falls inside a range running from
		// 45 to 35 days ago.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		JsonObject n = new JsonObject();
		// Each call takes a new id from the stub server's "notice" counter, so two notices with
		// the same title are still told apart.
		n.addProperty("noticeId", String.valueOf(StubServer.nextId("notice")));
		n.addProperty("creatorId", "3001");
		n.addProperty("creator", "王强");
		n.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
		n.addProperty("title", title);
		n.addProperty("content", title + "的内容");
		n.addProperty("contentImg", "");
		// The key named by to (storeIds, userIds or departmentIds in these tests) decides who the
		// notice reaches, and ids is its value, e.g. storeIds "102" reaches no one logged in to
		// store 101.
		n.addProperty(to, ids);
		// readers holds the ids of staff who have read the notice; with none given it counts as
		// unread for everyone.
		JsonArray r = new JsonArray();
		for (String reader : readers) {
			r.add(reader);
		}
		n.add("readers", r);
		// The object kept in the server list is the one returned, so a test can add fields to it
		// afterwards, as the photo test does with contentImg.
		StubServer.list("notices").add(n);
		return n;
	}

	private static List<String> titles(NoticeActivity a) {
		ListView lv = a.findViewById(R.id.lv_notice);
		List<String> out = new ArrayList<String>();
		// Each row is built fresh from the adapter instead of taken from the list's laid-out
		// children, so the count and the order follow the adapter even before layout.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_lv_item_notice_content)).getText().toString());
		}
		return out;
	}

	private static int readIcon(NoticeActivity a, int row) {
		ListView lv = a.findViewById(R.id.lv_notice);
		View v = lv.getAdapter().getView(row, null, lv).findViewById(R.id.iv_lv_item_notice_read);
		// getCreatedFromResId gives the drawable resource the row's read marker was built from;
		// the tests expect icons_weidu before a notice is opened and icons_yidu after.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static NoticeActivity open(int rows) throws Exception {
		NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		// With rows 0 the condition can hold before the load has come back, which the publish test
		// relies on for its empty list.
		idleUntil(() -> titles(a).size() == rows);
		return a;
	}

	/** Taps a filter tab, then one choice of its pop-up, and waits for the rows. */
	private static List<String> filter(NoticeActivity a, int tab, int choice, int rows) throws Exception {
		// xUtils drops an @Event click that comes within 300 ms of the last one anywhere (other tests' too), as a double tap
		Thread.sleep(310);
		a.findViewById(tab).performClick();
		// The tab's click shows a popup window, and the choice is looked up in that latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		idleUntil(() -> titles(a).size() == rows);
		return titles(a);
	}

	/** Picks one end of the time filter's range, a day daysAgo; waits for the rows the tap and then the pick leave. */
	private static void pickDay(NoticeActivity a, int end, int daysAgo, int rowsAfterTap, int rowsAfterPick) throws Exception {
		// This is the same 310 ms gap that filter() leaves between taps.
		Thread.sleep(310);
		a.findViewById(R.id.layout_notice_datetime).performClick();
		// The start or end choice opens a date dialog; rowsAfterTap is the row count after the tap
		// alone, before any date is picked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(end).performClick();
		idleUntil(() -> titles(a).size() == rowsAfterTap);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysAgo);
		// The latest dialog must be the date dialog this tap opened, with a DatePicker under
		// R.id.datepicker.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button applies the picked date, and the list then settles at rowsAfterPick
		// rows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> titles(a).size() == rowsAfterPick);
	}

	/** The device's media scanner, which starting the camera asks about its output file: answers the file's own uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The answer's EXTRA_STREAM is the stream uri the caller sent if there is one,
			// otherwise a file uri built from arg, so the camera flow gets a uri for its output
			// file either way.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, extras != null && extras.containsKey(Intent.EXTRA_STREAM)
					? extras.getParcelable(Intent.EXTRA_STREAM) : Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The other provider methods answer null or 0, since the tests use only call().
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void publishedNoticeWithPhotoIsListed() throws Exception {
		// Registering under MediaStore.AUTHORITY routes this test's media store calls to
		// MediaScanner; the other tests leave it unregistered.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		NoticeActivity list = open(0);
		list.findViewById(R.id.layout_base_title_add).performClick();
		// addIntent is kept so the add screen's result can be handed back to the list at the end.
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		AddNoticeActivity add = Robolectric.buildActivity(AddNoticeActivity.class, addIntent).setup().get();
		add.findViewById(R.id.layout_base_title_submit).performClick();
		// With no title typed, submitting stops at a toast and starts nothing.
		assertEquals("请输入公告标题", lastToast());

		((EditText) add.findViewById(R.id.et_add_notice_title)).setText("年终盘点");
		((EditText) add.findViewById(R.id.et_add_notice_content)).setText("周六下午盘点库存");
		// The attachment button shows a popup whose camera entry starts the camera intent read
		// next.
		add.findViewById(R.id.btn_add_notice).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera1).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		// The file is the one the screen named in EXTRA_OUTPUT, and the test writes it itself so
		// that an existing file with content is there when RESULT_OK arrives.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 });
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		GridView gv = add.findViewById(R.id.gv_attachments);
		idleUntil(() -> gv.getAdapter().getCount() == 1);
		// The grid's one item is the url string for the uploaded photo, which is later expected as
		// the notice's contentImg.
		String url = (String) gv.getAdapter().getItem(0);
		// a picture the gallery no longer has adds nothing
		TestSupport.pickAGonePicture(add, 19);
		assertEquals(1, gv.getAdapter().getCount());

		add.findViewById(R.id.layout_base_title_submit).performClick();
		Intent nextIntent = shadowOf(add).getNextStartedActivity();
		// The next screen gets the photo url as its contentImg extra.
		assertEquals(url, nextIntent.getStringExtra("contentImg"));
		AddNoticeNextActivity next = Robolectric.buildActivity(AddNoticeNextActivity.class, nextIntent).setup().get();
		TestSupport.pickAGonePicture(next, 19);
		next.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("接收者不能为空", lastToast());
		// the send scope comes from the member chooser (tag 3): the whole store 101
		next.findViewById(R.id.layout_add_notice_scope).performClick();
		Intent choose = shadowOf(next).getNextStartedActivity();
		assertEquals(MembersChooseActivity.class.getName(), choose.getComponent().getClassName());
		// The chooser is started with tag 3.
		assertEquals(3, choose.getIntExtra("tag", 0));
		Intent chosen = new Intent();
		chosen.putExtra("chooseStoreInfos", new ArrayList<StoreInfo>(Arrays.asList(new StoreInfo("人人力汽车服务总店", 5, "101", true, "101"))));
		chosen.putExtra("chooseItemInfos", new ArrayList<Object>());
		chosen.putExtra("chooseUserByDepartmentIdInfos", new ArrayList<Object>());
		// Result code 2 with one store in chooseStoreInfos and empty item and department lists
		// picks the whole store as the scope.
		shadowOf(next).receiveResult(choose, 2, chosen);
		assertEquals("人人力汽车服务总店", ((TextView) next.findViewById(R.id.tv_add_notice_scope)).getText().toString());
		next.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(next::isFinishing);
		// The next screen finishes with result code 2 once the save is done.
		assertEquals(2, shadowOf(next).getResultCode());

		// The next screen's code 2 is handed to the add screen by hand, and the add screen
		// finishes on it.
		shadowOf(add).receiveResult(nextIntent, 2, null);
		assertTrue(add.isFinishing());
		// The add screen's own result code goes on to the list, which then loads the new notice.
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		idleUntil(() -> titles(list).size() == 1);
		assertEquals(Arrays.asList("年终盘点"), titles(list));
		JsonObject kept = StubServer.find("notices", "title", "年终盘点");
		assertEquals(url, kept.get("contentImg").getAsString());
		// creator is the logged-in user's name, not the creator that notice() sets, so the kept
		// record comes from this publish.
		assertEquals("张明", kept.get("creator").getAsString());
	}

	@Test
	public void openedNoticeShowsItsPhotosAndIsMarkedRead() throws Exception {
		// The notice goes to store 101 and has no readers, so it shows as unread for staff 1001.
		JsonObject n = notice("停水通知", 0, "storeIds", "101");
		n.addProperty("contentImg", "http://app.example/files/a.jpg,http://app.example/files/b.jpg");
		NoticeActivity list = open(1);
		assertEquals(R.drawable.icons_weidu, readIcon(list, 0));

		ListView lv = list.findViewById(R.id.lv_notice);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent detailsIntent = shadowOf(list).getNextStartedActivity();
		NoticeDetailsActivity details = Robolectric.buildActivity(NoticeDetailsActivity.class, detailsIntent).setup().get();
		TextView title = details.findViewById(R.id.tv_notice_details_title);
		// isUpdateRead is private, so it is read by reflection through updatedRead.
		Field updated = NoticeDetailsActivity.class.getDeclaredField("isUpdateRead");
		updated.setAccessible(true);
		// The test waits for both the title and the read flag, so the readers check below runs
		// only after both the details load and the read mark have come back.
		idleUntil(() -> title.getText().length() > 0 && updatedRead(updated, details));
		assertEquals("停水通知", title.getText().toString());
		assertEquals("王强", ((TextView) details.findViewById(R.id.tv_notice_details_creator)).getText().toString());
		// Opening the notice added the logged-in staff id to readers on the server object.
		assertEquals("[\"1001\"]", n.get("readers").toString());

		GridView gv = details.findViewById(R.id.gv_details_attachments);
		assertEquals(2, gv.getAdapter().getCount());
		// Tapping the second photo (position 1) starts the image pager.
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
		Intent pager = shadowOf(details).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] { "http://app.example/files/a.jpg", "http://app.example/files/b.jpg" },
				pager.getStringArrayExtra("image_urls"));
		// The pager opens at the tapped photo's index, 1.
		assertEquals(1, pager.getIntExtra("image_index", 0));

		details.findViewById(R.id.layout_base_title_back).performClick();
		// The details screen's result is handed to the list, which reloads and now shows the row
		// as read.
		shadowOf(list).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		idleUntil(() -> titles(list).size() == 1);
		assertEquals(R.drawable.icons_yidu, readIcon(list, 0));
	}

	/**
	 * This wraps IllegalAccessException as an unchecked exception so the check fits in idleUntil's
	 * lambda.
	 */
	private static boolean updatedRead(Field f, Object details) {
		try {
			return f.getBoolean(details);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void listShowsWhatReachesMeFilteredByReadStateAndTime() throws Exception {
		// For staff 1001 in store 101 and department 11: this one reaches the store and is read,
		// the next reaches the user and is unread, the store-102 one reaches nobody here, and the
		// 40-day-old department one is unread.
		notice("门店例会", 0, "storeIds", "101", "1001");
		notice("给张明", 1, "userIds", "1001");
		notice("快修店通知", 0, "storeIds", "102");
		notice("销售部旧闻", 40, "departmentIds", "11");

		// Three rows: every notice except the one for store 102.
		NoticeActivity a = open(3);
		assertEquals(Arrays.asList("门店例会", "给张明", "销售部旧闻"), titles(a));
		// Unread are the rows whose readers lack 1001.
		assertEquals(Arrays.asList("给张明", "销售部旧闻"), filter(a, R.id.layout_notice_status, R.id.layout_pop_notice_unread, 2));
		assertEquals(Arrays.asList("门店例会"), filter(a, R.id.layout_notice_status, R.id.layout_pop_notice_read, 1));
		filter(a, R.id.layout_notice_status, R.id.layout_pop_notice_read_all, 3);
		assertEquals(Arrays.asList("给张明"), filter(a, R.id.layout_notice_datetime, R.id.layout_pop_notice_time_yesterday, 1));
		assertEquals(Arrays.asList("门店例会"), filter(a, R.id.layout_notice_datetime, R.id.layout_pop_notice_time_today, 1));
		// a chosen range loads once both ends are picked; one end alone asks for the other
		pickDay(a, R.id.layout_pop_notice_time_starttime, 2, 3, 3);
		pickDay(a, R.id.layout_pop_notice_time_endtime, 0, 0, 2);
		assertEquals("请选择结束时间", lastToast());
		assertEquals(Arrays.asList("门店例会", "给张明"), titles(a));
		// The range from 45 to 35 days ago keeps only the 40-day-old notice.
		pickDay(a, R.id.layout_pop_notice_time_starttime, 45, 2, 3);
		pickDay(a, R.id.layout_pop_notice_time_endtime, 35, 3, 1);
		assertEquals(Arrays.asList("销售部旧闻"), titles(a));

		// 李华 (staff 2001, the same store and department) gets the store's and the department's notices, unread for him
		TestSupport.loginAs("13800000002", "101");
		// Staff 2001 shares the store and the department but not the userIds notice, so 2 rows
		// show.
		NoticeActivity b = open(2);
		assertEquals(Arrays.asList("门店例会", "销售部旧闻"), titles(b));
		// His id is not in the store notice's readers, so it shows as unread.
		assertEquals(R.drawable.icons_weidu, readIcon(b, 0));
	}
}
