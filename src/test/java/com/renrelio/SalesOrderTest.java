/*
 * Drives the order search screen and the sales billing screen under Robolectric, logged in as a
 * store account against a stub server that setUp starts and tearDown resets. search types a text
 * and waits for the result area; billing opens the billing screen for a customer and waits for its
 * check list. The billing screen starts child screens for results: tap clicks the entry, relay
 * builds the child from the launched intent, and back or answer feeds a result to the billing
 * screen. Each of those consumes that intent, so the next one can be peeked. Tests then read the
 * stored orders to check what submit sent.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrelio.activity.work.createorder.CarCheckItemActivity;
import com.renrelio.activity.work.createorder.CarInfoActivity;
import com.renrelio.activity.work.createorder.CheckerActivity;
import com.renrelio.activity.work.createorder.CreateOrderActivity;
import com.renrelio.activity.work.createorder.SalesBilingSuccessActivity;
import com.renrelio.activity.work.createorder.SalesBillingActivity;
import com.renrelio.entity.ItemGoodsInfo;
import com.renrelio.entity.SalesBilingSuccessInfo;
import com.renrelio.entity.ServiceItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Sales billing: CreateOrderActivity and SalesBillingActivity (in the build once SalesBilingSuccessActivity is). */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000002", "101");
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the result area becomes visible, so the screen has the server's answer before
	 * the caller reads labels.
	 */
	private static CreateOrderActivity search(String typed) throws Exception {
		CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_create_order_search)).setText(typed);
		a.findViewById(R.id.layout_create_order_search).performClick();
		idleUntil(() -> a.findViewById(R.id.layout_create_order_data).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void foundCustomerOpensSalesBillingAndTheirPackageAnOrderFromIt() throws Exception {
		CreateOrderActivity found = search("13900000001");
		// found stays effectively final for the lambda below, since a is reassigned to a second
		// search later.
		CreateOrderActivity a = found;
		assertEquals("车主电话：13900000001", text(a, R.id.tv_create_order_mobile));
		assertEquals("姓名：周杰(会员)", text(a, R.id.tv_create_order_name));
		ListView packages = (ListView) a.findViewById(R.id.lv_create_order_package);
		assertEquals(1, packages.getAdapter().getCount());
		View row = packages.getAdapter().getView(0, null, packages);
		assertEquals("年度保养套餐", text(row, R.id.tv_lv_item_create_order_name));
		// Tapping the package row starts billing with type 1, the customer, the package id and its
		// two items.
		row.findViewById(R.id.layout_lv_item_create_order).performClick();
		idleUntil(() -> shadowOf(found).peekNextStartedActivity() != null);
		Intent billing = shadowOf(a).getNextStartedActivity();
		assertEquals(SalesBillingActivity.class.getName(), billing.getComponent().getClassName());
		assertEquals(1, billing.getIntExtra("type", 0));
		assertEquals("601", billing.getStringExtra("customerId"));
		assertEquals("TC601001", billing.getStringExtra("setmenuPid"));
		assertEquals(2, ((List<?>) billing.getSerializableExtra("itemInfos")).size());

		// by plate: a customer without packages opens an order at once
		a = search("粤B67890");
		// With no packages the button reads open order now, and it starts billing for that
		// customer directly.
		assertEquals("立即开单", text(a, R.id.tv_create_order_create_customer_or_order));
		a.findViewById(R.id.layout_create_order_create_customer_or_order).performClick();
		assertEquals("602", shadowOf(a).getNextStartedActivity().getStringExtra("customerId"));
	}

	@Test
	public void searchHistoryKeepsEachFoundTextOnceAndOffersItNextTime() throws Exception {
		// The first text is searched twice and a third text once, yet the history holds one entry:
		// the first text, once.
		search("13900000001");
		search("13900000001");
		search("13911112222");
		CreateOrderActivity a = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
		ListView history = (ListView) a.findViewById(R.id.lv_create_order_history);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("13900000001", history.getAdapter().getItem(0));
		// Tapping a history entry runs that search again.
		history.performItemClick(null, 0, 0);
		idleUntil(() -> a.findViewById(R.id.layout_create_order_data).getVisibility() == View.VISIBLE);
		assertEquals("车主电话：13900000001", text(a, R.id.tv_create_order_mobile));
		// Clearing history empties the list the screen already shows.
		a.findViewById(R.id.layout_create_order_clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	private static SalesBillingActivity billing(String customerId, String mobile) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesBillingActivity.class).putExtra("customerId", customerId).putExtra("customerMobile", mobile)
				.putExtra("customerName", "周杰").putExtra("activity", "createorder");
		SalesBillingActivity a = Robolectric.buildActivity(SalesBillingActivity.class, intent).setup().get();
		// billing returns only once the check list has an adapter, so tests can tap its rows.
		idleUntil(() -> ((ListView) a.findViewById(R.id.sale_biling_lv)).getAdapter() != null);
		return a;
	}

	/** A tap on a row bound with xUtils' @Event, which drops a tap within 300 ms of the last one. */
	private static void tap(Activity a, int id) throws InterruptedException {
		Thread.sleep(310);
		a.findViewById(id).performClick();
	}

	/** Hands the billing screen the result of the screen it started last. */
	private static void answer(SalesBillingActivity billing, int resultCode, Intent data) {
		shadowOf(billing).receiveResult(shadowOf(billing).peekNextStartedActivity(), resultCode, data);
		// Consuming the intent pairs each result with one launch; without it the next peek would
		// return this request again.
		shadowOf(billing).getNextStartedActivity();
	}

	/** Runs the screen the billing screen started, as a user would, and hands its result back. */
	private static Activity relay(SalesBillingActivity billing, Class<? extends Activity> screen) {
		// Only builds the child screen from the intent the billing screen launched, leaving that
		// intent unconsumed; the result goes back through back, which also consumes it.
		return Robolectric.buildActivity(screen, shadowOf(billing).peekNextStartedActivity()).setup().get();
	}

	private static void back(SalesBillingActivity billing, Activity from) {
		answer(billing, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Answers the item screen with result code 3. The answer holds one service line priced 168
	 * with count 2 whose manager is buildDutyId, one goods line priced 60 with count 1, and
	 * discount 9.
	 */
	private static void items(SalesBillingActivity a, String buildDutyId) throws Exception {
		ServiceItemInfo service = new ServiceItemInfo();
		service.setItemPid("S1");
		service.setItemName("小保养套餐");
		service.setItemType("1");
		service.setItemSalePrice("168");
		service.setItemCount("2");
		service.setBuildDutyId(buildDutyId);
		List<ItemGoodsInfo> chosen = new ArrayList<>();
		chosen.add(new ItemGoodsInfo(0, service, null, null));
		// The goods line is built from JSON, which sets its type 1 and goodsInfo fields directly.
		chosen.add(com.renrelio.utils.GsonUtils.jsonToBean("{\"type\":1,\"goodsInfo\":{\"itemPid\":\"G4\",\"itemName\":\"空气滤清器\",\"itemType\":\"0\",\"itemSalePrice\":\"60\",\"goodsCount\":\"1\"}}",
				ItemGoodsInfo.class));
		tap(a, R.id.sales_biling_service_items);
		answer(a, 3, new Intent().putExtra("itemGoodsInfos", (Serializable) chosen).putExtra("discount", "9"));
	}

	private static void pickTime(SalesBillingActivity a) throws Exception {
		tap(a, R.id.sales_biling_ar_time);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the dialog's positive button posted, so the chosen date
		// is set before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void submittedOrderIsKeptWithItsLinesChecksPhotosAndTotal() throws Exception {
		SalesBillingActivity a = billing("601", "13900000001");
		// The customer's stored car plate is loaded first; the test waits for it before replacing
		// the car.
		idleUntil(() -> text(a, R.id.tv_sales_biling_vehicle_information).equals("粤A12345"));
		// another car, typed on the car screen
		tap(a, R.id.sales_biling_vehicle_information);
		Activity car = relay(a, CarInfoActivity.class);
		// The car screen is prefilled with the current plate, which is then replaced with a new
		// one.
		idleUntil(() -> text(car, R.id.et_car_num).equals("粤A12345"));
		((EditText) car.findViewById(R.id.et_car_num)).setText("粤C22222");
		car.findViewById(R.id.layout_base_title_submit).performClick();
		back(a, car);
		// a check type's items, marked in the real check screen
		ListView checks = (ListView) a.findViewById(R.id.sale_biling_lv);
		checks.performItemClick(null, 0, 0);
		Activity check = relay(a, CarCheckItemActivity.class);
		// The check screen shows three items for the first check type; submitting them unchanged
		// returns all three.
		idleUntil(() -> ((LinearLayout) check.findViewById(R.id.layout_check_add)).getChildCount() == 3);
		check.findViewById(R.id.layout_base_title_submit).performClick();
		back(a, check);
		// photos as the photo screen returns them, items and goods as the item screen returns them
		ArrayList<String> photos = new ArrayList<>();
		photos.add("car-1.jpg");
		photos.add("car-2.jpg");
		tap(a, R.id.sales_biling_car_pictures);
		// Result code 6 carries the photo names as the photo screen returns them.
		answer(a, 6, new Intent().putExtra("photoStrings", photos).putExtra("imagePathList", photos));
		items(a, "3001");
		// the checker, chosen in the real checker screen from the store's staff
		tap(a, R.id.sales_biling_inspector);
		Activity checker = relay(a, CheckerActivity.class);
		((ListView) checker.findViewById(R.id.lv_checker)).performItemClick(null, 1, 1);
		back(a, checker);
		assertEquals("李华", text(a, R.id.tv_sales_biling_inspector));
		pickTime(a);
		int before = StubServer.list("orders").size();
		a.findViewById(R.id.layout_base_title_submit).performClick();
		// Submit ends by starting the success screen, so its intent marks that the order was
		// created.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

		Intent success = shadowOf(a).getNextStartedActivity();
		assertEquals(SalesBilingSuccessActivity.class.getName(), success.getComponent().getClassName());
		SalesBilingSuccessInfo info = (SalesBilingSuccessInfo) success.getSerializableExtra("info");
		// Worked from the items: 168 × 2 = 336.00, plus 60 × 1, gives 396.00 in all. The asserted
		// 39.60 benefit is 10% of that, leaving 356.40 to pay.
		assertEquals("356.40", info.getOrderMoney());
		assertEquals(before + 1, StubServer.list("orders").size());
		JsonObject order = StubServer.list("orders").get(before).getAsJsonObject();
		assertEquals(info.getOrderPid(), order.get("orderPid").getAsString());
		assertEquals("396.00", order.get("orderPrice").getAsString());
		assertEquals("39.60", order.get("benefitMoney").getAsString());
		// The province is the first two characters of the plate typed on the car screen.
		assertEquals("粤C", order.get("prov").getAsString());
		assertEquals("2001", order.get("checkerId").getAsString());
		assertEquals(2, order.getAsJsonArray("itemInfo").size());
		assertEquals("336.00", order.getAsJsonArray("itemInfo").get(0).getAsJsonObject().get("itemTotalPrice").getAsString());
		assertEquals(3, order.getAsJsonArray("checkInfo").get(0).getAsJsonObject().getAsJsonArray("info").size());
		// Both photos returned with code 6 are attached to the order.
		assertEquals(2, order.getAsJsonObject("photoByCheckInfo").getAsJsonArray("imgs").size());
		// the new car is kept as the customer's: its plate finds him
		assertEquals("车主电话：13900000001", text(search("粤C22222"), R.id.tv_create_order_mobile));
	}

	@Test
	public void submitWithoutWhatTheScreenRequiresShowsItsMessageAndCreatesNothing() throws Exception {
		int before = StubServer.list("orders").size();
		// Each billing call builds a fresh screen; with no customer the first check fires.
		SalesBillingActivity a = billing("", "");
		View submit = a.findViewById(R.id.layout_base_title_submit);
		submit.performClick();
		assertEquals("请填写客户信息", lastToast());
		// With customer 999 the customer check passes and the vehicle check fires.
		a = billing("999", "13911112222");
		a.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("请填写车辆信息", lastToast());
		a = billing("601", "13900000001");
		// b is an effectively final copy for the lambda below.
		SalesBillingActivity b = a;
		submit = b.findViewById(R.id.layout_base_title_submit);
		idleUntil(() -> text(b, R.id.tv_sales_biling_vehicle_information).equals("粤A12345"));
		submit.performClick();
		assertEquals("请选择服务项目或商品", lastToast());
		// A service line with manager 0 gets past the item check but fails the manager check at
		// the end.
		items(b, "0");
		submit.performClick();
		assertEquals("请选择检验员", lastToast());
		tap(b, R.id.sales_biling_inspector);
		// Result code 8 carries the chosen checker, as the checker screen would return it.
		answer(b, 8, new Intent().putExtra("checkerId", "4002").putExtra("checker", "赵丽"));
		submit.performClick();
		assertEquals("请选择提车日期", lastToast());
		pickTime(b);
		submit.performClick();
		// a service line needs its manager
		assertEquals("请选择施工经理", lastToast());
		// None of the refused submits stored an order.
		assertEquals(before, StubServer.list("orders").size());
	}
}
