/*
 * Drives the customer-management screens end to end under Robolectric against an in-process stub
 * server, then checks both what the screens show and what the stub's data holds afterwards. Each
 * test builds real activities, clicks their views, and waits with idleUntil for asynchronous
 * replies to reach the lists and text views. A screen that starts another is followed by taking
 * its next started intent and building the target activity from it. Results travel back by hand
 * through receiveResult. Stub data is reset before and after every test, so edits made by one
 * test, such as deleted cars or moved customers, never leak into the next.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowAlertDialog;

import com.renrelio.activity.work.createorder.CarBrandActivity;
import com.renrelio.activity.work.createorder.CarModelActivity;
import com.renrelio.activity.work.createorder.CarSeriesActivity;
import com.renrelio.activity.work.crm.AddCarActivity;
import com.renrelio.activity.work.crm.CRMActivity;
import com.renrelio.activity.work.crm.CRMTransmitActivity;
import com.renrelio.entity.CustomerListInfo;
import com.renrelio.activity.work.order.AddFollowUpActivity;
import com.renrelio.activity.work.order.FollowUpActivity;
import com.renrelio.activity.work.crm.CRMDetailsActivity;
import com.renrelio.activity.work.crm.CRMSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Every test runs in Robolectric's simulated Android environment, so activities, popups, dialogs
 * and toasts are real framework objects that can be inspected through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmTest {

	/**
	 * Starts the stub server if needed and resets its data before logging in. Most tests therefore
	 * begin from the same seeded customers, cars and follow-ups, and as the same salesperson
	 * unless a test logs in again.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		StubServer.reset();
		// 李华, salesperson (staff 2001) of store 101
		TestSupport.loginAs("13800000002", "101");
	}

	/**
	 * Resetting again after the test keeps records that a test added or removed out of any later
	 * test class that shares the server.
	 */
	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/**
	 * Looks the view up in the application's most recently shown popup window. A test must
	 * therefore click the view that opens a popup before it asks for that popup's children.
	 */
	private static View popup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	/**
	 * Counts only data rows by subtracting header and footer views from the adapter's count, so an
	 * adapter of 6 items with one header and no footer gives 5. It gives -1 while the list or its
	 * adapter does not yet exist, so a wait for 0 rows cannot pass before the data has loaded.
	 */
	private static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void customerListShowsTheStoreAndFiltersMine() throws Exception {
		// Giving customer 503 to staff 1001 takes it away from the logged-in salesperson, so the
		// "mine" filter drops the list from 5 rows to 4.
		StubServer.find("customers", "customerId", "503").addProperty("serviceManId", "1001");
		CRMActivity a = Robolectric.buildActivity(CRMActivity.class).setup().get();
		idleUntil(() -> rows(a, R.id.lv_crm) == 5);
		assertEquals(5, rows(a, R.id.lv_crm));
		// The first click opens the popup and the second picks its option, so the popup lookup has
		// to come after the opening click.
		a.findViewById(R.id.layout_crm_one).performClick();
		popup(R.id.layout_pop_crm_one_my).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm) == 4);
		assertEquals(4, rows(a, R.id.lv_crm));
	}

	@Test
	public void customerListFiltersByLevelAndSource() throws Exception {
		CRMActivity a = Robolectric.buildActivity(CRMActivity.class).setup().get();
		idleUntil(() -> rows(a, R.id.lv_crm) == 5);
		a.findViewById(R.id.layout_crm_three).performClick();
		popup(R.id.layout_pop_crm_three).performClick();
		ListView right = (ListView) popup(R.id.lv_pop_order_three_right);
		// Picks the second entry (position 1) of the popup's right-hand list, which the stub data
		// narrows to a single customer.
		right.performItemClick(null, 1, 1);
		popup(R.id.layout_pop_order_three_submit).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm) == 1);
		assertEquals("周敏", ((CustomerListInfo) ((ListView) a.findViewById(R.id.lv_crm)).getAdapter().getItem(0)).getName());
		// Reopens the filter and picks the first entry in each of two menus before submitting.
		// Both criteria apply together, as the expected count of 2 shows.
		a.findViewById(R.id.layout_crm_three).performClick();
		popup(R.id.layout_pop_crm_one).performClick();
		((ListView) popup(R.id.lv_pop_order_three_right)).performItemClick(null, 0, 0);
		popup(R.id.layout_pop_crm_three).performClick();
		((ListView) popup(R.id.lv_pop_order_three_right)).performItemClick(null, 0, 0);
		popup(R.id.layout_pop_order_three_submit).performClick();
		// level A and source "自然到店": 周杰 and 刘洋
		idleUntil(() -> rows(a, R.id.lv_crm) == 2);
		assertEquals(2, rows(a, R.id.lv_crm));
	}

	@Test
	public void searchFindsByPlateAndKeepsHistory() throws Exception {
		CRMActivity list = Robolectric.buildActivity(CRMActivity.class).setup().get();
		list.findViewById(R.id.layout_crm_search).performClick();
		// The search screen is built from the exact intent the list sent, so any extras the list
		// adds reach it.
		Intent search = shadowOf(list).getNextStartedActivity();
		CRMSearchActivity a = Robolectric.buildActivity(CRMSearchActivity.class, search).setup().get();
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText("川A123");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idleUntil(() -> rows(a, R.id.search_listview) == 1);
		assertEquals(1, rows(a, R.id.search_listview));
		ListView lv = (ListView) a.findViewById(R.id.search_listview);
		// The header count is added to the position so the click lands on the first data row, not
		// on a header.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("501", next.getStringExtra("customerId"));
		// A fresh screen built from the same intent still shows the earlier term, so the search
		// history outlives the activity that recorded it.
		CRMSearchActivity again = Robolectric.buildActivity(CRMSearchActivity.class, search).setup().get();
		assertEquals(1, rows(again, R.id.search_history_listview));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void customerDetailsTabsEditCarsConsumptionAndFollowUps() throws Exception {
		Intent intent = new Intent().putExtra("customerId", "501");
		CRMDetailsActivity a = Robolectric.buildActivity(CRMDetailsActivity.class, intent).setup().get();
		idleUntil(() -> text(a, R.id.tv_crm_details_title).equals("刘洋"));
		assertEquals("13900000101", text(a, R.id.tv_crm_details_info_mobile));
		// Save is pressed once before the name is typed and once after. The test relies on that
		// second press to send the change.
		a.findViewById(R.id.layout_crm_details_title_save).performClick();
		((EditText) a.findViewById(R.id.et_crm_details_info_name)).setText("刘洋洋");
		a.findViewById(R.id.layout_crm_details_title_save).performClick();
		// the screen saves, then reloads the details: their title shows the new name
		idleUntil(() -> text(a, R.id.tv_crm_details_title).equals("刘洋洋"));
		// The stub's stored record must carry the new name, which proves the change reached the
		// server and not just the screen.
		assertEquals("刘洋洋", StubServer.find("customers", "customerId", "501").get("name").getAsString());
		assertFalse(StubServer.PLAIN.contains("loadCustomerInfo.do") || StubServer.PLAIN.contains("updateCustomer.do"));

		a.findViewById(R.id.tv_crm_details_car).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_car) == 1);
		ListView cars = (ListView) a.findViewById(R.id.lv_crm_details_car);
		assertEquals("川A12345", ((TextView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.tv_lv_item_crm_details_car_brands)).getText().toString());
		// The delete control is taken from a fresh row view that the adapter builds, so it carries
		// the adapter's click listener even though the view is not attached to the list.
		cars.getAdapter().getView(0, null, cars).findViewById(R.id.tv_lv_item_crm_details_car_delete).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_car) == 0);
		// find returns null once the stub no longer holds car 601.
		assertEquals(null, StubServer.find("cars", "carId", "601"));

		a.findViewById(R.id.tv_crm_details_followup).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_followup) == 1);
		ListView followups = (ListView) a.findViewById(R.id.lv_crm_details_followup);
		followups.getAdapter().getView(0, null, followups).findViewById(R.id.tv_lv_item_crm_details_followup_delete).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_followup) == 0);
		assertEquals(null, StubServer.find("followups", "id", "701"));
		assertEquals("删除成功", lastToast());
	}

	@Test
	public void customerDetailsAreMadeAgainOnTheInfoAndFollowUpTabs() throws Exception {
		// The controller is kept so the activity can be recreated. After each recreate, c.get()
		// returns the new instance, which is why the test never stores an activity reference.
		org.robolectric.android.controller.ActivityController<CRMDetailsActivity> c = Robolectric.buildActivity(CRMDetailsActivity.class, new Intent().putExtra("customerId", "501")).setup();
		idleUntil(() -> text(c.get(), R.id.tv_crm_details_title).equals("刘洋"));
		c.recreate();
		idleUntil(() -> text(c.get(), R.id.tv_crm_details_info_mobile).equals("13900000101"));
		c.get().findViewById(R.id.tv_crm_details_followup).performClick();
		idleUntil(() -> rows(c.get(), R.id.lv_crm_details_followup) == 1);
		c.recreate();
		// Recreating while the follow-up tab is shown must still reload the info tab's mobile
		// number and the title.
		idleUntil(() -> text(c.get(), R.id.tv_crm_details_info_mobile).equals("13900000101"));
		assertEquals("刘洋", text(c.get(), R.id.tv_crm_details_title));
	}

	@Test
	public void consumptionListsTheCustomersOrders() throws Exception {
		// details kept without a status or a level
		StubServer.find("customers", "customerId", "601").remove("type");
		// Both fields are removed from the stored record before the screen opens, so the details
		// must still load and the consumption tab must still list 3 orders.
		StubServer.find("customers", "customerId", "601").remove("level");
		Intent intent = new Intent().putExtra("customerId", "601");
		CRMDetailsActivity a = Robolectric.buildActivity(CRMDetailsActivity.class, intent).setup().get();
		idleUntil(() -> text(a, R.id.tv_crm_details_title).equals("周杰"));
		idleUntil(() -> text(a, R.id.tv_crm_details_info_mobile).length() > 0);
		a.findViewById(R.id.tv_crm_details_consumption).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_consumption) == 3);
		assertEquals(3, rows(a, R.id.lv_crm_details_consumption));
	}

	/** Starts the screen that the activity asked for, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails early when the screen opened a different activity than expected, instead of
		// building the wrong one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void tapFirstRow(Activity a, int listId) throws Exception {
		// Waits for data rows first. The click then passes a freshly built first row view with
		// position 0 and id 0.
		idleUntil(() -> rows(a, listId) > 0);
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
	}

	@Test
	public void carIsAddedWithThePickersAndListed() throws Exception {
		CRMDetailsActivity details = Robolectric.buildActivity(CRMDetailsActivity.class, new Intent().putExtra("customerId", "502")).setup().get();
		idleUntil(() -> text(details, R.id.tv_crm_details_title).equals("周敏"));
		details.findViewById(R.id.layout_lv_item_crm_add_car).performClick();
		Intent addIntent = shadowOf(details).getNextStartedActivity();
		AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, addIntent).setup().get();
		// Called before the first submit, so the two toasts after it come from field checks run in
		// order: plate number first, then model.
		TestSupport.pickAGonePicture(add, 19);
		add.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("请输入车牌号", lastToast());
		((EditText) add.findViewById(R.id.et_add_car_num)).setText("川B77777");
		add.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("请选择车型", lastToast());

		// The brand, series and model pickers are each built from the intent their parent started,
		// and a row is tapped in each.
		add.findViewById(R.id.tv_add_car_model).performClick();
		Intent brandIntent = shadowOf(add).getNextStartedActivity();
		CarBrandActivity brand = Robolectric.buildActivity(CarBrandActivity.class, brandIntent).setup().get();
		tapFirstRow(brand, R.id.lv_brand);
		Intent seriesIntent = shadowOf(brand).getNextStartedActivity();
		CarSeriesActivity series = Robolectric.buildActivity(CarSeriesActivity.class, seriesIntent).setup().get();
		tapFirstRow(series, R.id.lv_car_series);
		Intent modelIntent = shadowOf(series).getNextStartedActivity();
		CarModelActivity model = Robolectric.buildActivity(CarModelActivity.class, modelIntent).setup().get();
		tapFirstRow(model, R.id.lv_car_model);
		// each picker hands its answer back to the one that opened it
		shadowOf(series).receiveResult(modelIntent, 1, shadowOf(model).getResultIntent());
		// Results are delivered from the innermost picker outward, because each picker's result
		// intent exists only after its own child has answered.
		shadowOf(brand).receiveResult(seriesIntent, 1, shadowOf(series).getResultIntent());
		shadowOf(add).receiveResult(brandIntent, 1, shadowOf(brand).getResultIntent());
		// A parenthesis in the model text shows that the chosen brand, series and model were
		// combined into the label.
		assertTrue(text(add, R.id.tv_add_car_model).contains("("));
		((EditText) add.findViewById(R.id.et_add_car_mileage)).setText("1200");
		add.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(add::isFinishing);
		// Finishing with result code 1 is the signal the details screen receives after a car is
		// added.
		assertEquals(1, shadowOf(add).getResultCode());

		details.findViewById(R.id.tv_crm_details_car).performClick();
		idleUntil(() -> rows(details, R.id.lv_crm_details_car) == 1);
		ListView cars = (ListView) details.findViewById(R.id.lv_crm_details_car);
		assertEquals("川B77777", ((TextView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.tv_lv_item_crm_details_car_brands)).getText().toString());
	}

	/** The customer list's row of a customer, as the list shows it. */
	private static View row(CRMActivity list, String customerId) throws Exception {
		// The rows helper is called for its wait. The loop then walks the whole adapter and skips
		// items that are not customers, such as header entries.
		ListView lv = (ListView) list.findViewById(R.id.lv_crm);
		idleUntil(() -> rows(list, R.id.lv_crm) > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof CustomerListInfo && ((CustomerListInfo) lv.getAdapter().getItem(i)).getCustomerId().equals(customerId)) {
				// A detached view built by the adapter is returned, and its buttons carry the
				// listeners for that customer.
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		// Fails loudly when the customer is absent, for example when a filter or a transfer has
		// removed it from the list.
		throw new AssertionError("no row for customer " + customerId);
	}

	@Test
	public void customersAreTransferredToAnotherSalesperson() throws Exception {
		// 张明 (staff 1001) moves his customer 孙伟 from the list's more menu
		TestSupport.loginAs("13800000001", "101");
		CRMActivity list = Robolectric.buildActivity(CRMActivity.class).setup().get();
		row(list, "503").findViewById(R.id.layout_lv_item_crm_more).performClick();
		popup(R.id.layout_pop_crm_more_transmit).performClick();
		CRMTransmitActivity a = next(list, CRMTransmitActivity.class);
		tapFirstRow(a, R.id.lv_crm_transmit);
		a.findViewById(R.id.layout_base_title_submit).performClick();
		// The confirmation popup names the salesperson picked in the first row, before anything is
		// sent.
		assertEquals("转交给李华", ((TextView) popup(R.id.tv_pop_crm_transmit)).getText().toString());
		popup(R.id.tv_pop_crm_transmit_submit).performClick();
		idleUntil(a::isFinishing);
		// Result code 3 is what the list receives after a transfer.
		assertEquals(3, shadowOf(a).getResultCode());
		assertEquals("2001", StubServer.find("customers", "customerId", "503").get("serviceManId").getAsString());

		CRMTransmitActivity toPool = Robolectric.buildActivity(CRMTransmitActivity.class, new Intent().putExtra("customerId", "503")).setup().get();
		toPool.findViewById(R.id.layout_crm_transmit_public).performClick();
		toPool.findViewById(R.id.layout_base_title_submit).performClick();
		popup(R.id.tv_pop_crm_transmit_submit).performClick();
		idleUntil(toPool::isFinishing);
		// Moving the customer to the public pool leaves the stored owner as an empty string rather
		// than removing the field.
		assertEquals("", StubServer.find("customers", "customerId", "503").get("serviceManId").getAsString());
	}

	@Test
	public void followUpFromAListRowHasItsCustomer() throws Exception {
		CRMActivity list = Robolectric.buildActivity(CRMActivity.class).setup().get();
		row(list, "502").findViewById(R.id.layout_lv_item_crm_create_followup).performClick();
		assertEquals("周敏", text(next(list, AddFollowUpActivity.class), R.id.tv_follow_up_add_customer));
	}

	private static AddFollowUpActivity followUpFromDetails(String customerId) throws Exception {
		CRMDetailsActivity details = Robolectric.buildActivity(CRMDetailsActivity.class, new Intent().putExtra("customerId", customerId)).setup().get();
		// Waits only for any title, since callers pass different customers.
		idleUntil(() -> !text(details, R.id.tv_crm_details_title).isEmpty());
		details.findViewById(R.id.layout_lv_item_crm_create_followup).performClick();
		return next(details, AddFollowUpActivity.class);
	}

	@Test
	public void followUpIsKeptAndListed() throws Exception {
		AddFollowUpActivity add = followUpFromDetails("502");
		add.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("请填写跟进时间", lastToast());
		add.findViewById(R.id.layout_follow_up_add_datetime).performClick();
		// Accepting the date dialog's default is enough to fill the time field, so the next failed
		// submit reports the missing note instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !text(add, R.id.tv_follow_up_add_datetime).isEmpty());
		// Storing the count before saving lets the test find the new follow-up at index before,
		// since new records are appended to the end.
		int before = StubServer.list("followups").size();
		add.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("请输入备注或语音", lastToast());
		// A submit that fails validation must not post a follow-up.
		assertEquals(before, StubServer.list("followups").size());
		((EditText) add.findViewById(R.id.et_follow_up_add_markes)).setText("客户约下周保养");
		// the task screen (AddTaskActivity, tag "follow") answers with the task it was given
		add.findViewById(R.id.layout_follow_up_add_createtask).performClick();
		Intent taskIntent = shadowOf(add).getNextStartedActivity();
		assertEquals("follow", taskIntent.getStringExtra("tag"));
		// Result code 2 with these extras stands in for the answer of the task screen, so the
		// follow-up is saved together with its task.
		shadowOf(add).receiveResult(taskIntent, 2, new Intent().putExtra("taskTitle", "回访周敏").putExtra("taskContent", "确认保养时间")
				.putExtra("taskTime", "2026-12-20 10:00:00").putExtra("priority", "1").putExtra("remindCount", "1").putExtra("remindUnit", "1")
				.putExtra("executorId", "2001").putExtra("executorName", "李华").putExtra("executorImUser", "s13800000002"));
		// Counting the tasks first puts the created task at index tasks.
		int tasks = StubServer.list("tasks").size();
		add.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(add::isFinishing);
		// The follow-up screen finishes with result code 5 after a successful save.
		assertEquals(5, shadowOf(add).getResultCode());
		assertEquals("502", StubServer.list("followups").get(before).getAsJsonObject().get("customerId").getAsString());
		assertEquals("回访周敏", StubServer.list("tasks").get(tasks).getAsJsonObject().get("taskTitle").getAsString());
		assertFalse(StubServer.PLAIN.contains("addCompanyFollowup.do"));

		FollowUpActivity list = Robolectric.buildActivity(FollowUpActivity.class).setup().get();
		idleUntil(() -> rows(list, R.id.lv_follow_up) == 2);
		assertEquals(2, rows(list, R.id.lv_follow_up));
		// The first row's details show the new note, so the newest follow-up is listed first.
		tapFirstRow(list, R.id.lv_follow_up);
		Activity details = next(list, com.renrelio.activity.work.order.FollowUpDetailsActivity.class);
		assertEquals("客户约下周保养", text(details, R.id.tv_follow_up_details_content));
	}

	@Test
	public void searchFromTheSendKeyListsEachCustomerOnce() throws Exception {
		CRMSearchActivity a = Robolectric.buildActivity(CRMSearchActivity.class, new Intent().putExtra("activity", "crm")).setup().get();
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText("川A123");
		et.requestFocus();
		// the window has the focus, as on a device, so the editor's own key events reach the listener
		et.getViewRootImpl().windowFocusChanged(true);
		// Runs the queued focus change on the main looper before the send action is fired.
		shadowOf(Looper.getMainLooper()).idle();
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idleUntil(() -> rows(a, R.id.search_listview) > 0);
		// Keeps running the main looper for about a second after the first results appear, so a
		// second delivery of the same search would land before the rows are counted.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, rows(a, R.id.search_listview));
	}

	@Test
	public void detailsOfACustomerNoLongerKeptDoNotOpenTheCars() throws Exception {
		// Customer 999 is not in the stub's data, so the details request fails with a not-found
		// toast.
		CRMDetailsActivity a = Robolectric.buildActivity(CRMDetailsActivity.class, new Intent().putExtra("customerId", "999")).setup().get();
		idleUntil(() -> "客户不存在".equals(lastToast()));
		// Once the details have failed, the car tab shows the details-failed string instead of
		// loading cars.
		a.findViewById(R.id.tv_crm_details_car).performClick();
		assertEquals(a.getString(R.string.get_details_fail), lastToast());
	}
}
