/*
 * Drives the order-item screens: service items, goods, products, packages, and saving an order's
 * items to the stub server. start() records each screen in the static STARTED list, and tearDown
 * destroys them all before the server reset. A child screen is started by the test itself; reply()
 * then hands its result to the parent through the parent's last started intent. Small helpers read
 * rows, popups and private fields, and OrderItemRulesTest reuses them. order9001() and
 * orderItems() build the items screen from the seeded order 9001.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrelio.activity.work.createorder.AddGoodsActivity;
import com.renrelio.activity.work.createorder.AddProductsActivity;
import com.renrelio.activity.work.createorder.GoodsActivity;
import com.renrelio.activity.work.createorder.GoodsEditActivity;
import com.renrelio.activity.work.createorder.GoodsHasBeenActivity;
import com.renrelio.activity.work.createorder.ItemEditActivity;
import com.renrelio.activity.work.createorder.ItemGoodsActivity;
import com.renrelio.activity.work.createorder.PackagesActivity;
import com.renrelio.activity.work.createorder.ProductsActivity;
import com.renrelio.activity.work.createorder.ProductsEditActivity;
import com.renrelio.activity.work.createorder.SalesServiceItemActivity;
import com.renrelio.activity.work.createorder.ServiceItemActivity;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.ItemGoodsInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.http.ProductsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The order-item screens through stubs/server, logged in as the seed's shop manager in store 101. */
@RunWith(RobolectricTestRunner.class)
public class OrderItemsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000001", "101");
	}

	@After
	public void tearDown() throws Exception {
		destroyStarted();
		StubServer.reset();
	}

	/**
	 * STARTED is static, so it also gathers the screens OrderItemRulesTest starts; each class's
	 * tearDown clears it.
	 */
	private static final List<ActivityController<?>> STARTED = new ArrayList<ActivityController<?>>();

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// A null intent becomes an empty Intent, so screens that need no extras can be started
		// with null.
		ActivityController<T> controller = Robolectric.buildActivity(c, i == null ? new Intent() : i).setup();
		STARTED.add(controller);
		return controller.get();
	}

	/** Ends the screens a test started (GoodsHasBeenActivity keeps its fragments in static fields until then). */
	static void destroyStarted() {
		for (ActivityController<?> c : STARTED) {
			// Each screen goes through pause, stop and destroy in that order, the same order the
			// Android lifecycle uses.
			c.pause().stop().destroy();
		}
		STARTED.clear();
	}

	static ListView lv(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static ListView popList(int id) {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	static void clickRow(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, pos);
	}

	static int count(ListView lv) {
		// A missing list or a list with no adapter counts as 0 rows, so idleUntil can poll before
		// a popup or an adapter exists.
		return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the screen's last started intent the result a child screen gave. */
	static Intent reply(Activity parent, Activity child) {
		// getNextStartedActivity takes the intent off the queue, so the parent's click must come
		// before the call; an intent left there by peekNextStartedActivity is the one taken.
		Intent started = shadowOf(parent).getNextStartedActivity();
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return started;
	}

	/** A screen's private field (what it loaded in the background). */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class's own fields, not inherited ones.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Intent with(String key, Serializable value) {
		Intent i = new Intent();
		i.putExtra(key, value);
		return i;
	}

	@Test
	public void serviceItemsAreChosenAndListed() throws Exception {
		ServiceItemActivity items = start(ServiceItemActivity.class, null);
		ListView list = lv(items, R.id.lv_service_item_sort);
		idleUntil(() -> count(list) == 5);
		// Tapping a row returns result code 1 with the chosen service under serviceItemInfo.
		clickRow(list, 0);
		assertEquals(1, shadowOf(items).getResultCode());
		ServiceItemInfo chosen = (ServiceItemInfo) shadowOf(items).getResultIntent().getSerializableExtra("serviceItemInfo");
		assertEquals("标准洗车", chosen.getItemName());

		ArrayList<ServiceItemInfo> picked = new ArrayList<ServiceItemInfo>();
		picked.add(chosen);
		SalesServiceItemActivity sales = start(SalesServiceItemActivity.class, with("serviceItemInfos", picked));
		// The add click queues the picker's intent, and the picker is started separately with no
		// extras.
		sales.findViewById(R.id.layout_base_title_add).performClick();
		ServiceItemActivity again = start(ServiceItemActivity.class, null);
		idleUntil(() -> count(lv(again, R.id.lv_service_item_sort)) == 5);
		clickRow(lv(again, R.id.lv_service_item_sort), 4);
		reply(sales, again);
		ListView salesList = lv(sales, R.id.lv_sales_serice_item);
		// The picked row-4 service is added after the one passed in.
		assertEquals(2, count(salesList));
		assertEquals("小保养套餐", text(salesList, 1, R.id.tv_lv_item_sales_service_item_name));
		// Deleting row 0 removes the first service and leaves the other.
		row(salesList, 0).findViewById(R.id.btn_lv_item_sales_service_item_delete).performClick();
		assertEquals(1, count(salesList));
		assertEquals("小保养套餐", text(salesList, 0, R.id.tv_lv_item_sales_service_item_name));
	}

	@Test
	public void goodsAreChosenByCategoryEditedAndAddedByHand() throws Exception {
		GoodsHasBeenActivity pick = start(GoodsHasBeenActivity.class, null);
		idleUntil(() -> count(lv(pick, R.id.lv_goods_sort)) == 5);
		pick.findViewById(R.id.layout_has_been_goods_class).performClick();
		// The category parent list shows 5 entries once loaded.
		idleUntil(() -> count(lv(pick, R.id.lv_hasbeengoods_class_parent)) == 5);
		clickRow(lv(pick, R.id.lv_hasbeengoods_class_parent), 1);
		ListView children = lv(pick, R.id.lv_hasbenngoods_class);
		assertEquals("全合成机油", text(children, 1, R.id.tv_lv_item_hasbeen_goods_class));
		clickRow(children, 1);
		// The chosen child category leaves a single goods row.
		idleUntil(() -> count(lv(pick, R.id.lv_goods_sort)) == 1);
		assertEquals("全合成机油", shown(pick, R.id.tv_has_been_goods_class));
		clickRow(lv(pick, R.id.lv_goods_sort), 0);
		// Choosing a goods row returns result code 2.
		assertEquals(2, shadowOf(pick).getResultCode());

		GoodsActivity goods = start(GoodsActivity.class, with("goodsInfos", new ArrayList<HasBeenGoodsInfo>()));
		goods.findViewById(R.id.layout_base_title_add).performClick();
		reply(goods, pick);
		ListView list = lv(goods, R.id.lv_goods);
		row(list, 0).findViewById(R.id.layout_lv_item_goods_plus).performClick();
		assertEquals("2", text(list, 0, R.id.tv_lv_item_goods_count));
		// One tap on plus makes the count 2 and the amount 380, that is 2 × 190.
		assertEquals("380", ((EditText) row(list, 0).findViewById(R.id.et_lv_item_money)).getText().toString());

		AddGoodsActivity add = start(AddGoodsActivity.class, null);
		type(add, R.id.et_addgoods_name, "玻璃水");
		add.findViewById(R.id.layout_base_title_submit).performClick();
		// With only a name typed, saving shows the data_complete toast.
		assertEquals(add.getString(R.string.data_complete), lastToast());
		type(add, R.id.et_addgoods_costprice, "5");
		type(add, R.id.et_addgoods_retailprice, "15");
		type(add, R.id.et_addgoods_num, "2");
		add.findViewById(R.id.layout_base_title_submit).performClick();
		goods.findViewById(R.id.layout_base_title_add).performClick();
		// The added goods becomes row 1 of the goods list.
		reply(goods, add);
		assertEquals(2, count(list));

		Intent edit = with("goodsInfo", (HasBeenGoodsInfo) list.getAdapter().getItem(1));
		edit.putExtra("position", 1);
		GoodsEditActivity editor = start(GoodsEditActivity.class, edit);
		type(editor, R.id.et_goods_edit_price, "12.5");
		type(editor, R.id.et_goods_edit_count, "3");
		editor.findViewById(R.id.layout_base_title_submit).performClick();
		// The editor returns code 5 with the edited goods; that result is not handed back to
		// goods, so its row 1 keeps the price that was added.
		assertEquals(5, shadowOf(editor).getResultCode());
		HasBeenGoodsInfo edited = (HasBeenGoodsInfo) shadowOf(editor).getResultIntent().getSerializableExtra("goodsInfo");
		assertEquals("12.5", edited.getItemSalePrice());
		assertEquals("3", edited.getGoodsCount());

		goods.findViewById(R.id.layout_sales_goods_submit).performClick();
		// Submitting returns code 4 with the whole list under goodsInfos: row 0 counted 2, and row
		// 1 at its retail price 15.
		assertEquals(4, shadowOf(goods).getResultCode());
		List<?> back = (List<?>) shadowOf(goods).getResultIntent().getSerializableExtra("goodsInfos");
		assertEquals("2", ((HasBeenGoodsInfo) back.get(0)).getGoodsCount());
		assertEquals("15", ((HasBeenGoodsInfo) back.get(1)).getItemCurrentPrice());

		// the categories asked for, then the screen left before they come: nothing to say
		ActivityController<GoodsHasBeenActivity> left = Robolectric.buildActivity(GoodsHasBeenActivity.class).setup();
		// The category tap starts loading the categories; executing pending transactions makes
		// sure the fragment that asks for them is added at once.
		left.get().findViewById(R.id.layout_has_been_goods_class).performClick();
		left.get().getSupportFragmentManager().executePendingTransactions();
		// The second of waiting gives the background request time to be answered before the screen
		// is destroyed.
		Thread.sleep(1000);
		left.pause().stop().destroy();
		// Toasts are cleared after the destroy, so the main-looper idle below can only show a
		// toast raised by work still queued.
		org.robolectric.shadows.ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, lastToast());
	}

	@Test
	public void aProductAddedIsListedAndEdited() throws Exception {
		ProductsActivity products = start(ProductsActivity.class, null);
		ListView list = lv(products, R.id.lv_products_sort);
		// Two products are listed before the add.
		idleUntil(() -> count(list) == 2);
		products.findViewById(R.id.layout_products_add).performClick();

		AddProductsActivity add = start(AddProductsActivity.class, null);
		type(add, R.id.et_add_products_name, "雨刮片");
		type(add, R.id.et_add_products_brand, "博世");
		type(add, R.id.et_add_products_model, "A型");
		type(add, R.id.et_add_products_caigoujia, "30");
		type(add, R.id.et_add_products_lingshoujia, "68");
		add.findViewById(R.id.layout_add_products_submit).performClick();
		// All fields but the class are filled, so the save stops at the class check.
		assertEquals("请选择配件分类", lastToast());
		add.findViewById(R.id.layout_add_products_class).performClick();
		ListView classes = popList(R.id.lv_pop_service_item_class);
		// The product class popup has 3 parents; child 1 of parent 1 sets the class label.
		idleUntil(() -> count(classes) == 3);
		clickRow(classes, 1);
		clickRow(popList(R.id.lv_pop_service_item_class_children), 1);
		assertEquals("洗车", shown(add, R.id.tv_add_products_class));
		add.findViewById(R.id.layout_add_products_submit).performClick();
		// The save goes through the server, so the test waits for the screen to finish before
		// passing its result on.
		idleUntil(() -> add.isFinishing());
		reply(products, add);
		idleUntil(() -> count(list) == 3);
		assertEquals("雨刮片", text(list, 2, R.id.tv_lv_item_products_name));
		// The new product is row 2, with its purchase price on the purchase-price line.
		assertEquals("采购价：¥30", text(list, 2, R.id.tv_lv_item_products_caigoujia));

		clickRow(list, 2);
		// Tapping a product returns code 3 with that product under productsInfo.
		assertEquals(3, shadowOf(products).getResultCode());
		Intent edit = with("productsInfo", (ProductsInfo) shadowOf(products).getResultIntent().getSerializableExtra("productsInfo"));
		edit.putExtra("position", 2);
		ProductsEditActivity editor = start(ProductsEditActivity.class, edit);
		editor.findViewById(R.id.layout_products_edit_plus).performClick();
		type(editor, R.id.et_products_edit_currentprice, "20");
		editor.findViewById(R.id.layout_base_title_submit).performClick();
		ProductsInfo edited = (ProductsInfo) shadowOf(editor).getResultIntent().getSerializableExtra("productsInfo");
		// After one plus the count reads "2.0", and the sale price comes back as "30".
		assertEquals("2.0", edited.getProductsCount());
		assertEquals("30", edited.getItemSalePrice());
	}

	/** The seed's kept order 9001 as the order screen hands it over: a service and a goods line. */
	static ArrayList<ItemGoodsInfo> order9001() {
		ArrayList<ItemGoodsInfo> rows = new ArrayList<ItemGoodsInfo>();
		// The rows keep the order they have on the server: itemType "1" gives a service row of
		// type 0, and anything else a goods row of type 1.
		for (Object o : StubServer.find("orders", "orderId", "9001").getAsJsonArray("itemInfo")) {
			JsonObject r = (JsonObject) o;
			if (r.get("itemType").getAsString().equals("1")) {
				rows.add(new ItemGoodsInfo(0, com.renrelio.utils.GsonUtils.jsonToBean(r.toString(), ServiceItemInfo.class), null, null));
			} else {
				HasBeenGoodsInfo g = com.renrelio.utils.GsonUtils.jsonToBean(r.toString(), HasBeenGoodsInfo.class);
				// itemCount is copied into the goods count separately after the Gson mapping.
				g.setGoodsCount(r.get("itemCount").getAsString());
				rows.add(new ItemGoodsInfo(1, null, g, null));
			}
		}
		return rows;
	}

	static ItemGoodsActivity orderItems(String orderId) {
		// The rows always come from order 9001; orderId only sets the id the screen uses when
		// saving.
		Intent i = with("itemGoodsInfos", order9001());
		i.putExtra("type", 3);
		i.putExtra("orderId", orderId);
		return start(ItemGoodsActivity.class, i);
	}

	@Test
	public void anOrderItemsTechnicianAndGoodsAreSaved() throws Exception {
		// the order screens hand the order over by its orderPid
		ItemGoodsActivity items = orderItems("XS202612109001");
		// Row 0 is the service line and row 1 the goods line, in the order order9001() reads them.
		ListView list = lv(items, R.id.lv_item_goods);
		row(list, 0).findViewById(R.id.ibtn_lv_item_itemgoods_edit).performClick();
		// peekNextStartedActivity leaves the intent queued, so the later reply() takes this same
		// intent.
		Intent toEdit = shadowOf(items).peekNextStartedActivity();
		ItemEditActivity edit = start(ItemEditActivity.class, toEdit);
		// sgyInfos is filled in the background; until it is, there is nothing for the builder
		// choice to use.
		idleUntil(() -> { try { return !((List<?>) field(edit, "sgyInfos")).isEmpty(); } catch (Exception e) { throw new RuntimeException(e); } });
		edit.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("请选择施工经理", lastToast());
		edit.findViewById(R.id.layout_item_edit_builder).performClick();
		// The checker screen is started with the intent the builder tap queued.
		Activity checker = start(com.renrelio.activity.work.createorder.CheckerActivity.class, shadowOf(edit).peekNextStartedActivity());
		assertEquals("王强", text(lv(checker, R.id.lv_checker), 0, R.id.tv_checker_name));
		clickRow(lv(checker, R.id.lv_checker), 0);
		// Choosing row 0 makes staff 3001 the manager, which the saved order checks at the end.
		reply(edit, checker);
		assertEquals("王强", shown(edit, R.id.tv_item_edit_builder));
		edit.findViewById(R.id.layout_base_title_submit).performClick();
		reply(items, edit);
		assertEquals("施工经理：王强", text(list, 0, R.id.tv_lv_item_itemgoods_fuzeren));
		// picking the same service again counts it up and keeps its manager
		items.findViewById(R.id.layout_base_title_add).performClick();
		clickRow(popList(R.id.lv_pop_item_goods_add), 1);
		ServiceItemActivity again = start(ServiceItemActivity.class, null);
		idleUntil(() -> count(lv(again, R.id.lv_service_item_sort)) == 5);
		clickRow(lv(again, R.id.lv_service_item_sort), 4);
		reply(items, again);
		// Adding the same service again raises its count to 2, and the chosen manager stays on the
		// row.
		assertEquals("x2", text(list, 0, R.id.tv_lv_item_itemgoods_num));
		assertEquals("施工经理：王强", text(list, 0, R.id.tv_lv_item_itemgoods_fuzeren));

		row(list, 1).findViewById(R.id.ibtn_lv_item_itemgoods_edit).performClick();
		// The goods editor gets the intent the row-1 edit button queued.
		GoodsEditActivity goods = start(GoodsEditActivity.class, shadowOf(items).peekNextStartedActivity());
		type(goods, R.id.et_goods_edit_count, "4");
		goods.findViewById(R.id.layout_base_title_submit).performClick();
		reply(items, goods);
		assertEquals("x4", text(list, 1, R.id.tv_lv_item_itemgoods_num));

		items.findViewById(R.id.layout_item_goods_submit).performClick();
		// Saving finishes the screen once the server has kept the items, so the order is read back
		// only then.
		idleUntil(() -> items.isFinishing());
		JsonArray kept = StubServer.find("orders", "orderId", "9001").getAsJsonArray("itemInfo");
		assertEquals("3001", kept.get(0).getAsJsonObject().get("buildDutyId").getAsString());
		assertEquals("王强", kept.get(0).getAsJsonObject().get("buildDuty").getAsString());
		// Row 1 keeps its item number and now has a count of 4.
		assertEquals("4", kept.get(1).getAsJsonObject().get("itemCount").getAsString());
		assertEquals("SP004", kept.get(1).getAsJsonObject().get("itemNo").getAsString());
	}

	@Test
	public void packagesShowInTwoTabs() throws Exception {
		PackagesActivity p = start(PackagesActivity.class, null);
		// The screen adds two fragments, one per tab; the first tab is selected and its fragment
		// visible.
		idleUntil(() -> p.getSupportFragmentManager().getFragments().size() == 2);
		assertTrue(p.findViewById(R.id.tv_packages_yigoumai).isSelected());
		assertTrue(p.getSupportFragmentManager().getFragments().get(0).isVisible());
		p.findViewById(R.id.layout_packages_kegoumai).performClick();
		// The second tab shows fragment 1 and hides fragment 0.
		idleUntil(() -> p.getSupportFragmentManager().getFragments().get(1).isVisible());
		assertTrue(p.findViewById(R.id.tv_packages_kegoumai).isSelected());
		assertTrue(p.getSupportFragmentManager().getFragments().get(0).isHidden());
	}

	@Test
	public void aPriceLeftEmptyKeepsTheOldPrice() throws Exception {
		ServiceItemInfo item = new ServiceItemInfo("", "FW001", "s11", "S1", "小保养套餐", "198", "168", "80", "2");
		item.setItemCurrentPrice("168");
		ArrayList<ServiceItemInfo> picked = new ArrayList<ServiceItemInfo>();
		picked.add(item);
		SalesServiceItemActivity sales = start(SalesServiceItemActivity.class, with("serviceItemInfos", picked));
		// Tapping the price opens a dialog for entering a new price.
		row(lv(sales, R.id.lv_sales_serice_item), 0).findViewById(R.id.tv_lv_item_sales_service_item_money).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_dialog_change_price)).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's dismissal before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, dialog.isShowing());
		// An empty price leaves the item's current price at 168.
		assertEquals("168", item.getItemCurrentPrice());
	}
}
