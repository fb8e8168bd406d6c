/*
 * Checks the order-item rules using the helpers and the started-screen list of OrderItemsTest. The
 * rules are totals with a discount, the sort orders, the category filters, and the checks a save
 * makes. Screens are started with intents built by hand. tearDown destroys every started screen
 * before the server reset, since the list of started screens is static and shared with
 * OrderItemsTest.
 */
package com.renrelio;

import static com.renrelio.OrderItemsTest.clickRow;
import static com.renrelio.OrderItemsTest.count;
import static com.renrelio.OrderItemsTest.lv;
import static com.renrelio.OrderItemsTest.popList;
import static com.renrelio.OrderItemsTest.reply;
import static com.renrelio.OrderItemsTest.shown;
import static com.renrelio.OrderItemsTest.start;
import static com.renrelio.OrderItemsTest.text;
import static com.renrelio.OrderItemsTest.with;
import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renrelio.activity.work.createorder.GoodsHasBeenActivity;
import com.renrelio.activity.work.createorder.ItemGoodsActivity;
import com.renrelio.activity.work.createorder.ProductsActivity;
import com.renrelio.activity.work.createorder.ServiceItemActivity;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.ItemGoodsInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.http.ProductsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

/** The rules the order-item screens rest on: totals, sort orders, category filters, what a save checks. */
@RunWith(RobolectricTestRunner.class)
public class OrderItemRulesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000001", "101");
	}

	@After
	public void tearDown() throws Exception {
		// destroyStarted runs first, so no screen of this test is still around when the server is
		// reset.
		OrderItemsTest.destroyStarted();
		StubServer.reset();
	}

	@Test
	public void totalsAreCountTimesSalePriceThenTheDiscountInTenths() throws Exception {
		// The row type (0 service, 1 goods, 2 product) matches whichever of the three infos is not
		// null.
		ArrayList<ItemGoodsInfo> rows = new ArrayList<ItemGoodsInfo>();
		ServiceItemInfo service = new ServiceItemInfo("", "FW001", "s11", "S1", "小保养套餐", "198", "168", "80", "2");
		service.setItemSalePrice("168");
		rows.add(new ItemGoodsInfo(0, service, null, null));
		rows.add(new ItemGoodsInfo(1, null, new HasBeenGoodsInfo("25", "G4", "g3", "SP004", "30", "60", "空气滤清器", "70", "3", "50", "0", "60", "0", "SP004", "0", ""), null));
		rows.add(new ItemGoodsInfo(2, null, null, new ProductsInfo("95", "P2", "火花塞", "85", "2", "40", "70", "PJ002", "g42", "1", "85", "0")));
		Intent i = with("itemGoodsInfos", rows);
		// The discount is in tenths: 601.00 × 8 / 10 = 480.80.
		i.putExtra("discount", "8");
		ItemGoodsActivity a = start(ItemGoodsActivity.class, i);
		assertEquals("¥601.00", shown(a, R.id.tv_item_goods_oldprice));
		assertEquals("¥480.80", shown(a, R.id.tv_item_goods_newprice));

		// the same service picked again raises its count instead of adding a row
		a.findViewById(R.id.layout_base_title_add).performClick();
		// Row 1 of the add popup leads to the service picker, which the test starts itself and
		// answers through reply().
		clickRow(popList(R.id.lv_pop_item_goods_add), 1);
		ServiceItemActivity pick = start(ServiceItemActivity.class, null);
		idleUntil(() -> count(lv(pick, R.id.lv_service_item_sort)) == 5);
		// Row 4 is the service already in the order, so its count goes from 2 to 3 and no row is
		// added.
		clickRow(lv(pick, R.id.lv_service_item_sort), 4);
		reply(a, pick);
		assertEquals(3, count(lv(a, R.id.lv_item_goods)));
		assertEquals("x3", text(lv(a, R.id.lv_item_goods), 0, R.id.tv_lv_item_itemgoods_num));
		// One more of the 168 service: 601 + 168 = 769.
		assertEquals("¥769.00", shown(a, R.id.tv_item_goods_oldprice));

		EditText discount = (EditText) a.findViewById(R.id.et_item_goods_discount);
		discount.setText("");
		// An empty discount confirmed with Done is reset to "10", which means no discount: 769 ×
		// 10 / 10 = 769.
		discount.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("10", discount.getText().toString());
		assertEquals("¥769.00", shown(a, R.id.tv_item_goods_newprice));
	}

	@Test
	public void listsFollowTheChosenSortOrder() throws Exception {
		ServiceItemActivity items = start(ServiceItemActivity.class, null);
		ListView list = lv(items, R.id.lv_service_item_sort);
		idleUntil(() -> count(list) == 5);
		// In the default order this service is the first row.
		assertEquals("标准洗车", text(list, 0, R.id.tv_lv_item_service_item_name));
		items.findViewById(R.id.layout_service_item_sort).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_pop_service_item_sort_num_desc).performClick();
		// After choosing number descending, all 5 rows come back in reverse number order.
		idleUntil(() -> count(list) == 5);
		assertEquals("编号：FW005", text(list, 0, R.id.tv_lv_item_service_item_num));
		assertEquals("编号：FW001", text(list, 4, R.id.tv_lv_item_service_item_num));
		// The sort label then shows the no_desc string.
		assertEquals(items.getString(R.string.no_desc), shown(items, R.id.tv_service_item_sort));

		GoodsHasBeenActivity goods = start(GoodsHasBeenActivity.class, null);
		idleUntil(() -> count(lv(goods, R.id.lv_goods_sort)) == 5);
		goods.findViewById(R.id.layout_has_been_goods_sort).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_pop_goods_sort_name_desc).performClick();
		idleUntil(() -> count(lv(goods, R.id.lv_goods_sort)) == 5);
		// Goods sorted by name descending have this name first, and row 3 shows an old price of
		// "0".
		assertEquals("夏季轮胎205/55R16", text(lv(goods, R.id.lv_goods_sort), 0, R.id.tv_lv_item_has_been_goods_name));
		assertEquals("0", text(lv(goods, R.id.lv_goods_sort), 3, R.id.tv_lv_item_has_goods_oldprice));
	}

	@Test
	public void categoryFiltersTakeAParentWithItsChildrenOrOneChild() throws Exception {
		ServiceItemActivity items = start(ServiceItemActivity.class, null);
		ListView list = lv(items, R.id.lv_service_item_sort);
		idleUntil(() -> count(list) == 5);
		items.findViewById(R.id.layout_service_item_class).performClick();
		ListView parents = popList(R.id.lv_pop_service_item_class);
		// The class popup shows 4 parents once the categories load.
		idleUntil(() -> count(parents) == 4);
		clickRow(parents, 2);
		ListView children = popList(R.id.lv_pop_service_item_class_children);
		// The children of parent 2 are shown at once, with no further wait.
		assertEquals(3, count(children));
		clickRow(children, 0);
		// Child 0 leaves 3 services, and the label shows that child's name.
		idleUntil(() -> count(list) == 3);
		assertEquals("美容", shown(items, R.id.tv_service_item_class));
		items.findViewById(R.id.layout_service_item_class).performClick();
		clickRow(parents, 2);
		clickRow(children, 1);
		idleUntil(() -> count(list) == 2);
		assertEquals("洗车", shown(items, R.id.tv_service_item_class));
		items.findViewById(R.id.layout_service_item_class).performClick();
		// Parent 0 brings back all 5 services.
		clickRow(parents, 0);
		idleUntil(() -> count(list) == 5);

		ProductsActivity products = start(ProductsActivity.class, null);
		ListView plist = lv(products, R.id.lv_products_sort);
		idleUntil(() -> count(plist) == 2);
		products.findViewById(R.id.layout_products_class).performClick();
		// The product class popup has 5 parents; child 1 of parent 4 leaves one product.
		idleUntil(() -> count(popList(R.id.lv_pop_service_item_class)) == 5);
		clickRow(popList(R.id.lv_pop_service_item_class), 4);
		clickRow(popList(R.id.lv_pop_service_item_class_children), 1);
		idleUntil(() -> count(plist) == 1);
		assertEquals("前刹车片", text(plist, 0, R.id.tv_lv_item_products_name));
	}

	@Test
	public void savingAnOrderNeedsATechnicianAndAKeptOrder() throws Exception {
		// Order 9001 as seeded has no technician, so saving stops at a toast.
		ItemGoodsActivity noTechnician = OrderItemsTest.orderItems("9001");
		noTechnician.findViewById(R.id.layout_item_goods_submit).performClick();
		assertEquals("请选择施工经理", lastToast());

		ArrayList<ItemGoodsInfo> rows = OrderItemsTest.order9001();
		// A technician is set on row 0 so the save passes that check and reaches the server.
		rows.get(0).getItemInfo().setBuildDutyId("3001");
		Intent i = with("itemGoodsInfos", rows);
		i.putExtra("type", 3);
		i.putExtra("orderId", "404");
		ItemGoodsActivity unknown = start(ItemGoodsActivity.class, i);
		unknown.findViewById(R.id.layout_item_goods_submit).performClick();
		// The not-found toast comes from the server reply for order 404, so the test waits for it;
		// the screen then stays open.
		idleUntil(() -> "工单不存在".equals(lastToast()));
		assertEquals("工单不存在", lastToast());
		assertEquals(false, unknown.isFinishing());
	}
}
