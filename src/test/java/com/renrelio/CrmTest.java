package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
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

import com.renrelio.activity.work.crm.CRMActivity;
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

@RunWith(RobolectricTestRunner.class)
public class CrmTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		StubServer.reset();
		// 李华, salesperson (staff 2001) of store 101
		TestSupport.loginAs("13800000002", "101");
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	private static View popup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	private static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void customerListShowsTheStoreAndFiltersMine() throws Exception {
		StubServer.find("customers", "customerId", "503").addProperty("serviceManId", "1001");
		CRMActivity a = Robolectric.buildActivity(CRMActivity.class).setup().get();
		idleUntil(() -> rows(a, R.id.lv_crm) == 5);
		assertEquals(5, rows(a, R.id.lv_crm));
		a.findViewById(R.id.layout_crm_one).performClick();
		popup(R.id.layout_pop_crm_one_my).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm) == 4);
		assertEquals(4, rows(a, R.id.lv_crm));
	}

	@Test
	public void searchFindsByPlateAndKeepsHistory() throws Exception {
		CRMActivity list = Robolectric.buildActivity(CRMActivity.class).setup().get();
		list.findViewById(R.id.layout_crm_search).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		CRMSearchActivity a = Robolectric.buildActivity(CRMSearchActivity.class, search).setup().get();
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText("川A123");
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idleUntil(() -> rows(a, R.id.search_listview) == 1);
		assertEquals(1, rows(a, R.id.search_listview));
		ListView lv = (ListView) a.findViewById(R.id.search_listview);
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("501", next.getStringExtra("customerId"));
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
		a.findViewById(R.id.layout_crm_details_title_save).performClick();
		((EditText) a.findViewById(R.id.et_crm_details_info_name)).setText("刘洋洋");
		a.findViewById(R.id.layout_crm_details_title_save).performClick();
		idleUntil(() -> StubServer.find("customers", "customerId", "501").get("name").getAsString().equals("刘洋洋"));
		assertEquals("刘洋洋", StubServer.find("customers", "customerId", "501").get("name").getAsString());

		a.findViewById(R.id.tv_crm_details_car).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_car) == 1);
		ListView cars = (ListView) a.findViewById(R.id.lv_crm_details_car);
		assertEquals("川A12345", ((TextView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.tv_lv_item_crm_details_car_brands)).getText().toString());

		a.findViewById(R.id.tv_crm_details_followup).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_followup) == 1);
		ListView followups = (ListView) a.findViewById(R.id.lv_crm_details_followup);
		followups.getAdapter().getView(0, null, followups).findViewById(R.id.tv_lv_item_crm_details_followup_delete).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_followup) == 0);
		assertEquals(null, StubServer.find("followups", "id", "701"));
		assertEquals("删除成功", lastToast());
	}

	@Test
	public void consumptionListsTheCustomersOrders() throws Exception {
		Intent intent = new Intent().putExtra("customerId", "601");
		CRMDetailsActivity a = Robolectric.buildActivity(CRMDetailsActivity.class, intent).setup().get();
		idleUntil(() -> text(a, R.id.tv_crm_details_title).equals("周杰"));
		a.findViewById(R.id.tv_crm_details_consumption).performClick();
		idleUntil(() -> rows(a, R.id.lv_crm_details_consumption) == 3);
		assertEquals(3, rows(a, R.id.lv_crm_details_consumption));
	}
}
