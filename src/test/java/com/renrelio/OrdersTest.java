/*
 * Robolectric tests that drive the app's order, dispatch, construction and scan screens against a
 * stub server and check what each screen shows, which activity it starts and what it writes back
 * into the stub's records. Each test logs in, launches an activity with `start`, waits with
 * `idleUntil` for asynchronous loads, then acts through clicks, popups, list taps and returned
 * results. The small helpers read views (`text`, `rows`), click list rows (`tap`), fetch the
 * showing popup (`popup`) and read an order's status from the stub (`status`). Several tests edit
 * stub records directly, so the stub is reset after every test.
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
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrelio.activity.build.BuildCRMActivity;
import com.renrelio.activity.build.BuildCRMDetailsActivity;
import com.renrelio.activity.work.createorder.CheckerActivity;
import com.renrelio.activity.work.createorder.ItemGoodsActivity;
import com.renrelio.activity.work.createorder.SalesBilingSuccessActivity;
import com.renrelio.activity.work.createorder.SalesBillingActivity;
import com.renrelio.activity.work.order.FinishRepairActivity;
import com.renrelio.activity.work.order.OnLineOrderActivity;
import com.renrelio.activity.work.order.SendOrderSearchActivity;
import com.renrelio.activity.work.order.FinishedRepairActivity;
import com.renrelio.activity.work.order.OrderActivity;
import com.renrelio.activity.work.order.OrderCommentActivity;
import com.renrelio.activity.work.order.OrderDetailsActivity;
import com.renrelio.activity.work.order.OrderSearchActivity;
import com.renrelio.activity.work.order.RepairingActivity;
import com.renrelio.activity.work.order.RepairingDetailsActivity;
import com.renrelio.activity.work.order.SendOrderFinishActivity;
import com.renrelio.activity.work.order.SendOrderStaffActivity;
import com.renrelio.activity.work.order.WaitRepairActivity;
import com.renrelio.entity.BuildCRMInfo;
import com.renrelio.qrcode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrelio.entity.OrderInfo;
import com.renrelio.entity.SalesBilingSuccessInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.weight.networkphoto.ImagePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Every test begins logged in as the same account; tests that need another account call
	 * `loginAs` again at their start.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000002", "101");
	}

	@After
	public void tearDown() throws Exception {
		// Tests change stub records in place through `StubServer.find`, so resetting here keeps
		// one test's status changes, photos and builders out of the next.
		StubServer.reset();
	}

	/**
	 * Re-targets the given intent to `c`, so an intent captured from `getNextStartedActivity` can
	 * be passed in as is, then runs the full create/start/resume lifecycle through `setup()`
	 * before returning the activity.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	static String text(View root, int id) {
		// The cast assumes the id names a `TextView` or a subclass; any other view fails with a
		// `ClassCastException`.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int rows(View root, int id) {
		AdapterView<?> list = root.findViewById(id);
		// Returns 0 while no adapter is set, so `idleUntil` conditions can poll a list before its
		// first load without a null pointer.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static void tap(View root, int listId, int position) {
		AdapterView<?> list = root.findViewById(listId);
		// Builds a fresh row with the adapter's `getView` and passes the position as both position
		// and id, which is what the list's item click listener receives; the position has to be
		// below the adapter's count.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The content of the popup the screen showed last. */
	static View popup() {
		// Takes the most recent popup of the application; the assertion fails if that popup was
		// already dismissed, so call this right after the click that opens it.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	static String status(String orderId) {
		// Stub records are keyed by a short id such as "9001", while the screens show and pass the
		// full order number such as "XS202612109001".
		return StubServer.find("orders", "orderId", orderId).get("status").getAsString();
	}

	@Test
	public void orderListFiltersBySalespersonAndStatusAndOpensDetails() throws Exception {
		OrderActivity a = start(OrderActivity.class, new Intent());
		// Without any filter the list loads five orders; the steps below narrow it first to four,
		// then to one.
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_order) == 5);
		a.findViewById(R.id.layout_order_one).performClick();
		// Choosing the own-orders entry of the first filter popup reloads the list and relabels
		// the filter heading.
		popup().findViewById(R.id.layout_pop_order_one_my).performClick();
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_order) == 4);
		assertEquals(a.getString(R.string.myself), text(a.getWindow().getDecorView(), R.id.tv_order_one));

		a.findViewById(R.id.layout_order_three).performClick();
		View pop = popup();
		// Position 1 of the third popup's right-hand list is selected, and nothing reloads until
		// the popup's submit is clicked.
		tap(pop, R.id.lv_pop_order_three_right, 1);
		pop.findViewById(R.id.layout_pop_order_three_submit).performClick();
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_order) == 1);
		// Rendering row 0 with a null parent lets the test read the order number and status text
		// the adapter puts into it.
		View row = ((AdapterView<?>) a.findViewById(R.id.lv_order)).getAdapter().getView(0, null, null);
		assertEquals("XS202612109001", text(row, R.id.tv_lv_item_order_num));
		assertEquals(a.getString(R.string.daijiedan), text(row, R.id.tv_lv_item_order_status));

		tap(a.getWindow().getDecorView(), R.id.lv_order, 0);
		// A row tap passes the full order number, not the short stub id, as the "orderId" extra.
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("XS202612109001", details.getStringExtra("orderId"));
	}

	@Test
	public void orderListShowsOnlyTheLastFiltersAnswer() throws Exception {
		OrderActivity a = start(OrderActivity.class, new Intent());
		View v = a.getWindow().getDecorView();
		idleUntil(() -> rows(v, R.id.lv_order) == 5);
		a.findViewById(R.id.layout_order_one).performClick();
		// Two filter requests are now in flight: the own-orders one, which gives four rows as the
		// previous test shows, and the all-orders one, which gives five.
		popup().findViewById(R.id.layout_pop_order_one_my).performClick();
		// changed again before the first answer arrives
		a.findViewById(R.id.layout_order_one).performClick();
		popup().findViewById(R.id.layout_pop_order_one_all).performClick();
		idleUntil(() -> rows(v, R.id.lv_order) >= 5);
		// After five rows appear, the extra half second plus another idle of the main looper gives
		// a late answer to the first request time to land; the count must still be 5, so only the
		// answer to the last choice may fill the list.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, rows(v, R.id.lv_order));
	}

	@Test
	public void orderSearchFindsByCustomerAndKeepsTheHistory() throws Exception {
		OrderSearchActivity a = start(OrderSearchActivity.class, new Intent());
		EditText et = a.findViewById(R.id.et_search);
		et.setText("周杰");
		// The search runs on the keyboard's send action, not on a button.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.search_listview) == 3);
		tap(a.getWindow().getDecorView(), R.id.search_listview, 0);
		assertEquals(OrderDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		OrderSearchActivity again = start(OrderSearchActivity.class, new Intent());
		// A second, fresh instance of the screen lists the one term searched above, so the history
		// outlives the activity that recorded it.
		assertEquals(1, rows(again.getWindow().getDecorView(), R.id.search_history_listview));
	}

	@Test
	public void orderDetailsShowTheOrderAndCancelIt() throws Exception {
		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "XS202612109001"));
		View v = a.getWindow().getDecorView();
		// Details load asynchronously, so every field check waits for the customer name to arrive
		// first.
		idleUntil(() -> text(v, R.id.tv_orderdetails_customername).equals("周杰"));
		assertEquals("粤A·12345", text(v, R.id.tv_orderdetails_carnum));
		assertEquals("大众-朗逸(1.5L 自动舒适版)", text(v, R.id.tv_orderdetails_carmodel));
		assertEquals("李华", text(v, R.id.tv_orderdetails_saler));
		// The order has two service item rows and one check row.
		assertEquals(2, rows(v, R.id.lv_orderdetails_iteminfo));
		assertEquals(1, rows(v, R.id.lv_orderdetails_check));

		tap(v, R.id.gv_orderdetails_carphotos, 0);
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("http://files.qiniu.example/seed/9001-car.jpg", photo.getStringArrayExtra("image_urls")[0]);
		a.findViewById(R.id.tv_orderdetails_bottom_comment).performClick();
		assertEquals("XS202612109001", shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
		a.findViewById(R.id.layout_orderdetails_title_update).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemGoodsActivity.class.getName(), goods.getComponent().getClassName());
		// The edit button opens the goods screen with the int extra "type" set to 3.
		assertEquals(3, goods.getIntExtra("type", 0));

		a.findViewById(R.id.layout_orderdetails_title_cancel).performClick();
		View pop = popup();
		// Submitting with an empty reason only shows the prompt toast; the order's status stays
		// unchanged until a reason is entered.
		pop.findViewById(R.id.tv_pop_order_cancel_cause_submit).performClick();
		assertEquals(a.getString(R.string.qingshuruquxiaoyuanyin), lastToast());
		((EditText) pop.findViewById(R.id.et_pop_order_cancel_cause)).setText("客户临时有事");
		pop.findViewById(R.id.tv_pop_order_cancel_cause_submit).performClick();
		idleUntil(() -> text(v, R.id.tv_orderdetails_cancel_cause).equals("客户临时有事"));
		assertEquals(a.getString(R.string.order_cancel_suc), lastToast());
		// A successful cancel stores status "5" in the stub, shows the reason on the screen and
		// hides the cancel button.
		assertEquals("5", status("9001"));
		assertEquals(View.GONE, a.findViewById(R.id.layout_orderdetails_title_cancel).getVisibility());
	}

	@Test
	public void buildPhotosComeFromTheAlbumToo() throws Exception {
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/build.jpg");
		pic.getParentFile().mkdirs();
		// A real 32×24 JPEG is written so the picked image can be read and decoded like an album
		// picture.
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		CarScreensTest.Album.photos.clear();
		CarScreensTest.Album.photos.add(pic.getPath());
		// The album provider from `CarScreensTest` is registered under the "media" authority with
		// this single picture, so the MediaStore URI ending in "1" built below points at it.
		Robolectric.setupContentProvider(CarScreensTest.Album.class, "media");
		Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		// This same record object is read again after each upload; the waits and asserts below
		// expect it to show the image URLs the screens add.
		JsonObject order = StubServer.find("orders", "orderId", "9001");

		OrderDetailsActivity a = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "XS202612109001"));
		idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_orderdetails_customername).equals("周杰"));
		a.findViewById(R.id.tv_orderdetails_bottom_buildimg).performClick();
		popup().findViewById(R.id.item_popupwindows_Photo1).performClick();
		// The pick result is delivered to the intent the popup's album entry just started, with
		// the content URI as its data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked);
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.gv_orderdetails_buildphoto) == 1);
		// One pick from order details adds exactly one URL to the record's
		// `photoByBuildInfo.imgs`.
		assertEquals(1, order.getAsJsonObject("photoByBuildInfo").getAsJsonArray("imgs").size());
		// a picture the album no longer has adds nothing, here and on the repairing screen
		TestSupport.pickAGonePicture(a, 19);

		// the same pick on the repairing screen
		TestSupport.loginAs("13800000003", "101");
		// The record is moved to status "2" directly so the repairing screen, opened under the
		// other account, can act on this order.
		order.addProperty("status", "2");
		RepairingDetailsActivity r = start(RepairingDetailsActivity.class, new Intent().putExtra("orderId", "XS202612109001"));
		idleUntil(() -> text(r.getWindow().getDecorView(), R.id.tv_repairing_details_servicename).length() > 0);
		r.findViewById(R.id.layout_repairing_details_camera).performClick();
		popup().findViewById(R.id.item_popupwindows_Photo1).performClick();
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_OK, picked);
		// The repairing screen appends to the same `imgs` array, so its one pick raises the count
		// from 1 to 2.
		idleUntil(() -> order.getAsJsonObject("photoByBuildInfo").getAsJsonArray("imgs").size() == 2);
		TestSupport.pickAGonePicture(r, 19);
		// The pick of a picture the album no longer holds leaves the count at 2.
		assertEquals(2, order.getAsJsonObject("photoByBuildInfo").getAsJsonArray("imgs").size());
	}

	@Test
	public void orderCommentsShowTheCustomersCommentAndTheAddedOne() throws Exception {
		// The screen takes an `itemInfos` list extra; an empty list is passed because only the
		// comment parts are checked.
		OrderCommentActivity a = start(OrderCommentActivity.class, new Intent().putExtra("orderId", "XS202611209004").putExtra("itemInfos", new ArrayList<ServiceItemInfo>()));
		View v = a.getWindow().getDecorView();
		idleUntil(() -> text(v, R.id.tv_comment_meesage).length() > 0);
		assertEquals("施工很仔细，服务周到", text(v, R.id.tv_comment_meesage));
		// The level row of this order's comment holds four child views.
		assertEquals(4, ((android.view.ViewGroup) a.findViewById(R.id.layout_comment_level)).getChildCount());
		assertEquals(1, rows(v, R.id.gv_comment));
		assertEquals("用了一周，效果不错", text(v, R.id.tv_addcomment_meesage));

		OrderCommentActivity none = start(OrderCommentActivity.class, new Intent().putExtra("orderId", "XS202612109001").putExtra("itemInfos", new ArrayList<ServiceItemInfo>()));
		// For an order without a comment the comment block becomes GONE and the empty placeholder
		// becomes VISIBLE.
		idleUntil(() -> none.findViewById(R.id.layout_comment).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.comment_null).getVisibility());
	}

	@Test
	public void salesOrderSuccessShowsTheOrderAndOpensItsDetailsOrTheList() throws Exception {
		SalesBilingSuccessInfo info = new SalesBilingSuccessInfo("吴敏", "XS202612149002", "2026-12-14 15:20:00", "0", "13900000002", "0", "30.00");
		// The success screen fills its fields from the `info` extra alone; no wait for the server
		// is needed before reading them.
		SalesBilingSuccessActivity a = start(SalesBilingSuccessActivity.class, new Intent().putExtra("info", info));
		assertEquals("XS202612149002", text(a.getWindow().getDecorView(), R.id.tv_success_biling_order_num));
		assertEquals("吴敏", text(a.getWindow().getDecorView(), R.id.tv_success_biling_name));
		a.findViewById(R.id.tv_success_biling_details).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals("XS202612149002", details.getStringExtra("orderId"));
		a.findViewById(R.id.tv_success_biling_order).performClick();
		assertEquals(OrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dispatchHandsTheOrderToATechnician() throws Exception {
		// Only the order number is set on the order handed to the dispatch screen.
		OrderInfo order = new OrderInfo();
		order.setOrderPid("XS202612149002");
		SendOrderStaffActivity a = start(SendOrderStaffActivity.class, new Intent().putExtra("orderInfo", order));
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_send_order_staff) == 1);
		a.findViewById(R.id.layout_base_title_submit).performClick();
		// Submitting before a technician is picked only shows this toast and starts nothing.
		assertEquals("请选择施工员", lastToast());
		tap(a.getWindow().getDecorView(), R.id.lv_send_order_staff, 0);
		a.findViewById(R.id.layout_base_title_submit).performClick();
		// `peekNextStartedActivity` waits for the started intent without taking it off the queue,
		// so it can still be read below.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Dispatching sets status "1" and the chosen builder on the stub's record.
		assertEquals("1", status("9002"));
		assertEquals("王强", StubServer.find("orders", "orderId", "9002").get("builder").getAsString());
		// Dispatch must not hit `updateCustomerOrderByBuilding.do` in whatever `StubServer.PLAIN`
		// records.
		assertFalse(StubServer.PLAIN.contains("updateCustomerOrderByBuilding.do"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SendOrderFinishActivity.class.getName(), next.getComponent().getClassName());

		SendOrderFinishActivity done = start(SendOrderFinishActivity.class, next);
		// Five seconds of main-looper time pass, and after that the finish screen has closed
		// itself with result code 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(done.isFinishing());
		assertEquals(1, shadowOf(done).getResultCode());
	}

	@Test
	public void repairProgressFromWaitingToFinished() throws Exception {
		// This account is the one the waiting, repairing and finished lists are loaded for in this
		// test.
		TestSupport.loginAs("13800000003", "101");
		WaitRepairActivity wait = start(WaitRepairActivity.class, new Intent());
		idleUntil(() -> rows(wait.getWindow().getDecorView(), R.id.lv_wait_repair) == 1);
		tap(wait.getWindow().getDecorView(), R.id.lv_wait_repair, 0);
		Intent open = shadowOf(wait).getNextStartedActivity();
		// The waiting list tells the details screen where it was opened from through the
		// "activity" extra set to "waitrepair".
		assertEquals("waitrepair", open.getStringExtra("activity"));

		// the details opened from the waiting list offer to start construction
		OrderDetailsActivity details = start(OrderDetailsActivity.class, open);
		// Opened with that extra, the details screen shows its start-construction popup without
		// any click, so the test waits for it to appear.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		popup().findViewById(R.id.tv_pop_repairing_details_end_submit).performClick();
		idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
		// Starting construction moves order 9001 from "1" to "2" and opens the repairing details.
		assertEquals("2", status("9001"));
		Intent repairing = shadowOf(details).getNextStartedActivity();
		assertEquals(RepairingDetailsActivity.class.getName(), repairing.getComponent().getClassName());

		RepairingActivity list = start(RepairingActivity.class, new Intent());
		// The repairing list reuses the `lv_wait_repair` id, and after the step above it holds two
		// orders.
		idleUntil(() -> rows(list.getWindow().getDecorView(), R.id.lv_wait_repair) == 2);

		RepairingDetailsActivity a = start(RepairingDetailsActivity.class, repairing);
		idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_repairing_details_servicename).equals("小保养套餐"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_repairing_details_bottom).getVisibility());
		Robolectric.setupContentProvider(CarScreensTest.Album.class, "media");
		a.findViewById(R.id.layout_repairing_details_camera).performClick();
		popup().findViewById(R.id.item_popupwindows_camera1).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent carries the output file in `EXTRA_OUTPUT`; the test writes a real JPEG
		// there, as a camera app would, before returning the result.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		// The result has no data intent, so the screen has to read the picture from the output
		// path it chose.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		JsonObject order = StubServer.find("orders", "orderId", "9001");
		idleUntil(() -> order.getAsJsonObject("photoByBuildInfo").getAsJsonArray("imgs").size() == 1);
		// The stored URL minus its base prefix is the upload key, so finding it in "uploads" shows
		// the picture was uploaded before its URL was saved on the order.
		assertTrue(StubServer.find("uploads", "key", order.getAsJsonObject("photoByBuildInfo").getAsJsonArray("imgs").get(0).getAsString()
				.substring("http://files.qiniu.example/".length())) != null);

		a.findViewById(R.id.layout_repairing_details_end).performClick();
		popup().findViewById(R.id.tv_pop_repairing_details_end_submit).performClick();
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Ending construction moves the order to status "3" and opens the finish screen.
		assertEquals("3", status("9001"));
		assertEquals(FinishRepairActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		FinishedRepairActivity finished = start(FinishedRepairActivity.class, new Intent());
		idleUntil(() -> rows(finished.getWindow().getDecorView(), R.id.lv_finished_repair) == 1);
		View row = ((AdapterView<?>) finished.findViewById(R.id.lv_finished_repair)).getAdapter().getView(0, null, null);
		assertEquals("XS202612109001", text(row, R.id.tv_lv_item_wait_repair_ordernum));
		// The finished list shows the order's `buildEndTime` as written by the stub, not a time
		// taken on the device.
		assertEquals(order.get("buildEndTime").getAsString(), text(row, R.id.tv_lv_item_wait_repair_datetime));
	}

	@Test
	public void finishedOrdersFollowACustomRange() throws Exception {
		TestSupport.loginAs("13800000003", "101");
		JsonObject order = StubServer.find("orders", "orderId", "9001");
		order.addProperty("status", "3");
		// The order is made finished and created now, so it shows in the default finished list as
		// the single row.
		order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		FinishedRepairActivity a = start(FinishedRepairActivity.class, new Intent());
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_finished_repair) == 1);
		a.findViewById(R.id.layout_finished_repair_btn2).performClick();
		View pop = popup();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -3);
		// With today as D, the start date is set to D-3 and, after the `add` at the end of the
		// loop, the end date to D-2; an order created now falls outside that range.
		for (int field : new int[] { R.id.layout_pop_order_two_right_starttime, R.id.layout_pop_order_two_right_endtime }) {
			pop.findViewById(field).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			// Confirming the date dialog and idling lets the picked date reach the popup before
			// the next field is set.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		pop.findViewById(R.id.layout_pop_order_two_submit).performClick();
		// Rows are counted only once the latest dialog is no longer showing, after the submit has
		// reloaded the list.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows(a.getWindow().getDecorView(), R.id.lv_finished_repair));
	}

	@Test
	public void repairingOrderIsHandedToAnotherTechnician() throws Exception {
		JsonObject order = StubServer.find("orders", "orderId", "9003");
		// The record's `builderId` is set before the screen loads; the test then waits for the
		// bottom bar to turn visible before using it.
		order.addProperty("builderId", "2001");
		RepairingDetailsActivity a = start(RepairingDetailsActivity.class, new Intent().putExtra("orderId", "XS202612129003"));
		idleUntil(() -> a.findViewById(R.id.layout_repairing_details_bottom).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.layout_repairing_details_transmit).performClick();
		// The transfer button opens the checker screen, and the same intent is later used to send
		// that screen's result back.
		Intent hand = shadowOf(a).getNextStartedActivity();
		CheckerActivity c = start(CheckerActivity.class, hand);
		idleUntil(() -> rows(c.getWindow().getDecorView(), R.id.lv_checker) == 1);
		tap(c.getWindow().getDecorView(), R.id.lv_checker, 0);
		((EditText) popup().findViewById(R.id.et_pop_crm_transmit)).setText("换人接手");
		// Submitting the transfer popup writes the new `builderId` "3001" and the entered note as
		// `transferNote` on the record's first item line.
		popup().findViewById(R.id.tv_pop_crm_transmit_submit).performClick();
		idleUntil(c::isFinishing);
		assertEquals("3001", order.get("builderId").getAsString());
		assertEquals("换人接手", order.getAsJsonArray("itemInfo").get(0).getAsJsonObject().get("transferNote").getAsString());
		// The checker's result code is passed back as the result of the transfer request, and the
		// repairing screen then finishes with result code 2.
		shadowOf(a).receiveResult(hand, shadowOf(c).getResultCode(), null);
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
	}

	@Test
	public void onlineOrderWaitingForDispatchOpensSalesBillingPrefilled() throws Exception {
		OnLineOrderActivity a = start(OnLineOrderActivity.class, new Intent());
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_onlineorder) == 1);
		tap(a.getWindow().getDecorView(), R.id.lv_onlineorder, 0);
		// The row tap does not open billing at once; the billing screen starts only after a wait.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent billing = shadowOf(a).getNextStartedActivity();
		assertEquals(SalesBillingActivity.class.getName(), billing.getComponent().getClassName());
		assertEquals("onlineorder", billing.getStringExtra("activity"));
		// Billing gets the short id "9005" as "orderId", along with the customer and the order's
		// service items, so it can open prefilled.
		assertEquals("9005", billing.getStringExtra("orderId"));
		assertEquals("周杰", billing.getStringExtra("customerName"));
		// The unchecked cast assumes the serializable extra is a list of `ServiceItemInfo`.
		List<ServiceItemInfo> items = (List<ServiceItemInfo>) billing.getSerializableExtra("serviceItemInfos");
		assertEquals("空气滤清器", items.get(0).getItemName());
	}

	@Test
	public void dispatchSearchFindsAnOnlineOrderByTextOrByScan() throws Exception {
		SendOrderSearchActivity a = start(SendOrderSearchActivity.class, new Intent());
		((EditText) a.findViewById(R.id.et_send_order_search)).setText("周杰");
		a.findViewById(R.id.layout_online_order_search).performClick();
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// A text search hands the typed text on as the "temp" extra of the screen it starts.
		assertEquals("周杰", shadowOf(a).getNextStartedActivity().getStringExtra("temp"));

		a.findViewById(R.id.iv_online_order_scan).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result comes back as the "codedContent" string; "9005,11" is accepted and leads
		// to billing.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "9005,11"));
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SalesBillingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void constructionJobsAreListedByStatusAndStartedThenStopped() throws Exception {
		BuildCRMActivity a = start(BuildCRMActivity.class, new Intent());
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_build) == 6);
		a.findViewById(R.id.layout_build_three).performClick();
		popup().findViewById(R.id.layout_pop_worklog_type_weekly).performClick();
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_build) == 1);
		// The weekly filter leaves one job, and its build status is "1".
		assertEquals("1", ((BuildCRMInfo) ((AdapterView<?>) a.findViewById(R.id.lv_build)).getAdapter().getItem(0)).getBuildStatus());

		BuildCRMInfo job = new BuildCRMInfo("", "精致洗车", "0", "", "90021");
		// The job is built locally and passed as an extra; the details screen then loads the rest,
		// such as the order number, from the server.
		BuildCRMDetailsActivity d = start(BuildCRMDetailsActivity.class, new Intent().putExtra("buildCRMInfo", job));
		View v = d.getWindow().getDecorView();
		idleUntil(() -> text(v, R.id.tv_build_crm_details_orderno).equals("XS202612149002"));
		d.findViewById(R.id.btn_build_crm_details_one).performClick();
		popup().findViewById(R.id.tv_pop_repairing_details_end_submit).performClick();
		JsonObject line = StubServer.find("orders", "orderId", "9002").getAsJsonArray("itemInfo").get(0).getAsJsonObject();
		// The first start confirmation sets the first item line's `buildStatus` to "1" and records
		// the builder on it.
		idleUntil(() -> "1".equals(line.get("buildStatus").getAsString()));
		assertEquals("李华", line.get("builder").getAsString());
		// The same button is pressed a second time only after a start time is shown, and that
		// press moves the line's `buildStatus` to "4".
		idleUntil(() -> !text(v, R.id.tv_build_crm_details_starttime).isEmpty());
		d.findViewById(R.id.btn_build_crm_details_one).performClick();
		popup().findViewById(R.id.tv_pop_repairing_details_end_submit).performClick();
		idleUntil(() -> "4".equals(line.get("buildStatus").getAsString()));
	}

	/** A camera preview frame (NV21) of the given size, holding a QR code of the text when there is one. */
	static byte[] frame(String text, int size) throws Exception {
		// NV21 stores a full-size luma plane of size×size bytes followed by interleaved chroma at
		// half that size, so 240 gives 57600 + 28800 = 86400 bytes.
		byte[] nv21 = new byte[size * size * 3 / 2];
		// Filling with 128 sets the chroma to neutral; only the luma plane below is then
		// overwritten, so the frame is pure grey-scale.
		java.util.Arrays.fill(nv21, (byte) 128);
		// With null text an empty matrix of the same size is used, which leaves the whole frame
		// white with no code in it.
		BitMatrix qr = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Dark QR modules become luma 0 and all other pixels 255; `(byte) 255` is stored
				// as -1, which reads back as 255 when treated as unsigned.
				nv21[y * size + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void scanReturnsTheQrCodesTextFromACameraFrame() throws Exception {
		CaptureActivity a = start(CaptureActivity.class, new Intent());
		// The screen's camera is read from its private field "camera" so the test can set its
		// preview size and push frames into its callback.
		Camera camera = ReflectionHelpers.getField(a, "camera");
		Camera.Parameters p = camera.getParameters();
		// The preview size has to match the 240 passed to `frame`, or the buffer would be read
		// with the wrong width and height.
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		shadowOf(camera).invokePreviewCallback(frame(null, 240));
		// A frame without a code keeps the scanner open.
		assertFalse(a.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("9001,11", 240));
		assertTrue(a.isFinishing());
		assertEquals("9001,11", shadowOf(a).getResultIntent().getStringExtra("codedContent"));
	}

	// rules the jobs rest on

	@Test
	public void orderStatusMovesOnlyFromTheStageBefore() throws Exception {
		// finishing an order that waits for construction is refused
		TestSupport.loginAs("13800000003", "101");
		// Order 9001 is still at status "1" here, since the stub is reset before each test.
		RepairingDetailsActivity a = start(RepairingDetailsActivity.class, new Intent().putExtra("orderId", "XS202612109001"));
		idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_repairing_details_servicename).length() > 0);
		a.findViewById(R.id.layout_repairing_details_end).performClick();
		popup().findViewById(R.id.tv_pop_repairing_details_end_submit).performClick();
		// Ending construction on an order that has not started is refused with this toast, and the
		// status stays "1".
		idleUntil(() -> "订单状态已改变".equals(lastToast()));
		assertEquals("1", status("9001"));
		// a closed order offers no cancel, a cancelled one shows its reason
		OrderDetailsActivity closed = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", "XS202611209004").putExtra("activity", "waitrepair"));
		idleUntil(() -> text(closed.getWindow().getDecorView(), R.id.tv_orderdetails_customername).length() > 0);
		assertEquals(View.GONE, closed.findViewById(R.id.layout_orderdetails_title_cancel).getVisibility());
		// Unlike order 9001 at the same entry point, this closed order shows no start-construction
		// popup; either no popup exists or the latest one is no longer showing.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null || !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void scannedTextNeedsOneCommaAndThisStoresDepartment() throws Exception {
		SendOrderSearchActivity a = start(SendOrderSearchActivity.class, new Intent());
		a.findViewById(R.id.iv_online_order_scan).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		// Each of these four contents is rejected with the same toast, while "9005,11" is accepted
		// in the earlier test, so "9005,12" differs from the accepted text only after the comma.
		for (String content : new String[] { "9005", "9005,", "9005,11,1", "9005,12" }) {
			// Clearing toasts on each round makes `lastToast` report only the toast for this
			// content.
			ShadowToast.reset();
			shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
			assertEquals(a.getString(R.string.weizhaodaoxiangyingdingdan), lastToast());
		}
		((EditText) a.findViewById(R.id.et_send_order_search)).setText("吴敏");
		a.findViewById(R.id.layout_online_order_search).performClick();
		// A text search that finds no order shows the no-match toast and starts no screen.
		idleUntil(() -> lastToast() != null && lastToast().equals(a.getString(R.string.weipipeidaogaidingdan)));
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
	}

	@Test
	public void anOnlineOrderAlreadyDispatchedIsNotBilledAgain() throws Exception {
		OnLineOrderActivity a = start(OnLineOrderActivity.class, new Intent());
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_onlineorder) == 1);
		// The record is marked dispatched only after the list has loaded, so the tap's refusal has
		// to come from data fetched when the row is tapped.
		StubServer.find("orders", "orderId", "9005").addProperty("status", "1");
		tap(a.getWindow().getDecorView(), R.id.lv_onlineorder, 0);
		idleUntil(() -> a.getString(R.string.cidingdanyipaidan).equals(lastToast()));
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
	}

	@Test
	public void orderListTimeFilterUsesTheChosenDateField() throws Exception {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Order 9002 gets a current creation time and 9003 a current pickup time, so each date
		// field matches exactly one order for "today".
		StubServer.find("orders", "orderId", "9002").addProperty("createTime", now);
		StubServer.find("orders", "orderId", "9003").addProperty("takeInTime", now);
		OrderActivity a = start(OrderActivity.class, new Intent());
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_order) == 5);
		a.findViewById(R.id.layout_order_two).performClick();
		View pop = popup();
		pop.findViewById(R.id.layout_pop_order_two_right_today).performClick();
		pop.findViewById(R.id.layout_pop_order_two_submit).performClick();
		// With the default date field, "today" matches only the order created now, 9002.
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_order) == 1);
		assertEquals("XS202612149002", ((OrderInfo) ((AdapterView<?>) a.findViewById(R.id.lv_order)).getAdapter().getItem(0)).getOrderPid());
		a.findViewById(R.id.layout_order_two).performClick();
		// Switching the date field to pickup time and submitting again leaves only 9003, the order
		// picked up now.
		popup().findViewById(R.id.layout_pop_order_two_pickup).performClick();
		popup().findViewById(R.id.layout_pop_order_two_submit).performClick();
		idleUntil(() -> rows(a.getWindow().getDecorView(), R.id.lv_order) == 1
				&& "XS202612129003".equals(((OrderInfo) ((AdapterView<?>) a.findViewById(R.id.lv_order)).getAdapter().getItem(0)).getOrderPid()));
		assertFalse(a.isFinishing());
	}
}
