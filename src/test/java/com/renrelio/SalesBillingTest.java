/*
 * Drives the customer-adding, customer-source and checker screens under Robolectric, logged in as
 * a store account, against a stub server that setUp starts and tearDown resets. Screens are built
 * from the intents they would receive and tapped through their views. Their result codes and
 * result intents are read from the shadow activity. What the server kept is checked by reading its
 * stored JSON lists. post sends form requests straight to the stub when a test needs server data,
 * or an order set up without the UI.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrelio.activity.work.createorder.CheckerActivity;
import com.renrelio.activity.work.createorder.CreateOrderActivity;
import com.renrelio.activity.work.crm.AddCustomerActivity;
import com.renrelio.activity.work.crm.CustomerSourceActivity;
import com.renrelio.entity.StaffsInfo;
import com.renrelio.entity.back.StaffsInfoBack;
import com.renrelio.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SalesBillingTest {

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

	/**
	 * Opens the add-customer screen with type 1, fills mobile and name, picks the woman option and
	 * submits without waiting, so field-check toasts are readable on return while a server answer
	 * needs idleUntil.
	 */
	private static AddCustomerActivity addCustomer(String mobile, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class).putExtra("type", 1);
		AddCustomerActivity a = Robolectric.buildActivity(AddCustomerActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.et_add_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.et_add_name)).setText(name);
		a.findViewById(R.id.layout_add_sex_woman).performClick();
		a.findViewById(R.id.layout_base_title_submit).performClick();
		return a;
	}

	@Test
	public void customerAddedFromTheSalesSearchIsKeptAndFound() throws Exception {
		// no hit for the mobile: the search screen offers a new customer
		CreateOrderActivity search = Robolectric.buildActivity(CreateOrderActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_create_order_search)).setText("13912345678");
		search.findViewById(R.id.layout_create_order_search).performClick();
		// A mobile with no customer shows the no-such-customer label, after which the same button
		// offers to add one.
		idleUntil(() -> text(search.getWindow().getDecorView(), R.id.tv_create_order_crm_null).equals("暂无该客户"));
		search.findViewById(R.id.layout_create_order_create_customer_or_order).performClick();
		// The intent the search screen launched is reused to build the add screen, so that screen
		// gets the same extras, and later to pair the result with that request.
		Intent started = shadowOf(search).getNextStartedActivity();
		AddCustomerActivity a = Robolectric.buildActivity(AddCustomerActivity.class, started).setup().get();
		((EditText) a.findViewById(R.id.et_add_mobile)).setText("13912345678");
		((EditText) a.findViewById(R.id.et_add_name)).setText("孙悦");
		a.findViewById(R.id.layout_add_sex_woman).performClick();
		a.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(a::isFinishing);
		JsonObject kept = StubServer.find("customers", "mobile", "13912345678");
		assertEquals("孙悦", kept.get("name").getAsString());
		// Picking the woman option is stored as sex 2, and the customer is kept with storeId 11.
		assertEquals("2", kept.get("sex").getAsString());
		assertEquals("11", kept.get("storeId").getAsString());
		// back on the search screen, the new customer is searched and found
		shadowOf(search).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		// Receiving the result makes the search screen search again; waiting for the mobile label
		// shows the new customer was found.
		idleUntil(() -> text(search.getWindow().getDecorView(), R.id.tv_create_order_mobile).endsWith("13912345678"));
		assertEquals("姓名：孙悦", text(search.getWindow().getDecorView(), R.id.tv_create_order_name));
	}

	@Test
	public void addCustomerChecksTheMobile() throws Exception {
		// The customer count is taken first, so the last assert proves none of the three attempts
		// added one.
		int before = StubServer.list("customers").size();
		addCustomer("", "甲");
		assertEquals("请输入手机号", lastToast());
		addCustomer("1391234", "乙");
		assertEquals("请输入正确的手机号", lastToast());
		// Clearing earlier toasts lets the wait below stop on the server's answer rather than on
		// the message just shown.
		ShadowToast.reset();
		// a mobile the company already keeps gets the server's message
		AddCustomerActivity a = addCustomer("13900000001", "丙");
		idleUntil(() -> lastToast() != null);
		assertEquals("该手机号客户已存在", lastToast());
		assertTrue(!a.isFinishing());
		assertEquals(before, StubServer.list("customers").size());
	}

	@Test
	public void customerSourceMarksTheCurrentOneAndReturnsTheChosen() {
		// In source mode the screen gets the current source 3 and marks row 2 by returning true
		// for it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSourceActivity.class).putExtra("activity", "source").putExtra("source", "3");
		CustomerSourceActivity a = Robolectric.buildActivity(CustomerSourceActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_customer_source);
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals(true, lv.getAdapter().getItem(2));
		// The last of the eight rows returns result code 10 with source 0.
		lv.performItemClick(null, 7, 7);
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("source"));

		// In status mode the result code is 11, and row 1 returns status 2.
		intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSourceActivity.class).putExtra("activity", "status");
		a = Robolectric.buildActivity(CustomerSourceActivity.class, intent).setup().get();
		((ListView) a.findViewById(R.id.lv_customer_source)).performItemClick(null, 1, 1);
		assertEquals(11, shadowOf(a).getResultCode());
		assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("status"));
	}

	@Test
	public void checkerListsTheStoresStaffByRoleAndReturnsTheChosen() throws Exception {
		// The staff list comes from the stub's loadStaffs.do for department 12, so the screen
		// receives what the server holds; tag 8 and index -1 go with it in the intent.
		String answer = post("loadStaffs.do", "departmentId=12");
		List<StaffsInfo> staffs = GsonUtils.jsonToBean(answer, StaffsInfoBack.class).getMsg();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckerActivity.class).putExtra("tag", 8).putExtra("index", -1)
				.putExtra("staffsInfos", (Serializable) staffs);
		CheckerActivity a = Robolectric.buildActivity(CheckerActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_checker);
		assertEquals(2, lv.getAdapter().getCount());
		// 施工员 (role 3) before 质检员 (5)
		assertEquals("3001", ((StaffsInfo) lv.getAdapter().getItem(0)).getStaffId());
		assertEquals("4002", ((StaffsInfo) lv.getAdapter().getItem(1)).getStaffId());
		// Choosing the second row returns result code 8 with that staff member's id and name.
		lv.performItemClick(null, 1, 1);
		assertEquals(8, shadowOf(a).getResultCode());
		assertEquals("4002", shadowOf(a).getResultIntent().getStringExtra("checkerId"));
		assertEquals("赵丽", shadowOf(a).getResultIntent().getStringExtra("checker"));
	}

	@Test
	public void checkerHandsAnOrdersJobToTheChosenBuilder() throws Exception {
		String items = "[{\"itemPid\":\"S1\",\"itemName\":\"小保养套餐\",\"itemType\":\"1\",\"itemSalePrice\":\"168\",\"itemCount\":\"1\"}]";
		// An order with one service line is created over HTTP, so the test has an itemId without
		// going through billing.
		post("createOrder.do", "customerId=601&departmentId=11&number=12345&checkerId=4002&itemsJson=" + URLEncoder.encode(items, "UTF-8"));
		JsonObject line = order(-1).getAsJsonArray("itemInfo").get(0).getAsJsonObject();
		// With tag 3 and an itemId, and no staff list in the intent, the rows appear only after
		// the wait below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckerActivity.class).putExtra("tag", 3).putExtra("itemId", line.get("itemId").getAsString());
		CheckerActivity a = Robolectric.buildActivity(CheckerActivity.class, intent).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_checker);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		// Tapping a row opens a popup asking for a transfer reason; its view is taken from the
		// latest popup window.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("移交给王强", text(pop, R.id.tv_pop_crm_transmit));
		pop.findViewById(R.id.tv_pop_crm_transmit_submit).performClick();
		// An empty reason is refused before any request, so the toast is there at once.
		assertEquals("移交原因不能为空", lastToast());
		((EditText) pop.findViewById(R.id.et_pop_crm_transmit)).setText("临时外出");
		pop.findViewById(R.id.tv_pop_crm_transmit_submit).performClick();
		idleUntil(a::isFinishing);
		assertEquals(3, shadowOf(a).getResultCode());
		// line was read before the transfer, so these asserts rely on StubServer.list handing out
		// the stored JSON objects that the server then updates.
		assertEquals("3001", line.get("builderId").getAsString());
		assertEquals("临时外出", line.get("transferNote").getAsString());
	}

	/**
	 * A negative index counts from the end: with 3 orders, order(-1) reads index 2.
	 */
	private static JsonObject order(int i) {
		JsonArray orders = StubServer.list("orders");
		return orders.get(i < 0 ? orders.size() + i : i).getAsJsonObject();
	}

	/**
	 * Sends form as the POST body to the named stub operation and returns the whole reply text;
	 * getOutputStream fails unless setDoOutput(true) came first.
	 */
	private static String post(String op, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/shanghuserver/shanghu/" + op).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}
}
