/* Stand-in for the shop's server: what a sales order holds — service items, goods, products (parts the store
 * adds), their category trees, the store's technicians, and changing a kept order's items. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class OrderItemRoutes {
	private static final int PAGE = 10;

	private OrderItemRoutes() {
	}

	static void register() {
		StubServer.route("loadGoodsTypes.do", req -> StubServer.ok(tree("goodsTypes")));
		StubServer.route("loadServiceTypes.do", req -> StubServer.ok(tree("serviceTypes")));
		// service items of the store's company: category, name, sort order (0/1 name asc/desc, 2/3 number asc/desc)
		StubServer.route("showItemList.do", req -> StubServer.ok(page(rows("serviceItems", req.p("storeId", ""), req.p("typeId", ""), req.p("name", "")),
				req.p("sortType", "0"), req.p("page", "1"), PAGE,
				new String[] { "itemPid", "itemCode", "itemNo", "itemTypeId", "itemName", "itemType", "itemOriginalPrice", "itemCurrentPrice", "itemCostPrice", "minPrice", "itemSalePrice" })));
		StubServer.route("showGoodsList.do", req -> StubServer.ok(page(rows("goods", req.p("storeId", ""), req.p("typeId", ""), req.p("name", "")),
				req.p("sortType", "0"), req.p("page", "1"), PAGE,
				new String[] { "itemPid", "itemCode", "itemNo", "itemTypeId", "itemName", "itemType", "itemOriginalPrice", "itemCurrentPrice", "itemCostPrice", "minPrice", "itemSalePrice", "goodsStock" })));
		// the store's products: ProductsParams in strJson (sortType 0 name asc, 1 name desc)
		StubServer.route("loadStoreGoodsToPartsList.do", req -> {
			String sort = "1".equals(req.p("sortType")) ? "1" : "0";
			return StubServer.ok(page(rows("parts", req.p("storeId", ""), req.p("typeId", ""), req.p("temp", "")), sort, req.p("page", "1"),
					Integer.parseInt(req.p("pageSize", String.valueOf(PAGE))),
					new String[] { "itemPid", "itemCode", "itemTypeId", "itemName", "itemType", "itemOriginalPrice", "itemCurrentPrice", "itemCostPrice", "minPrice", "itemSalePrice", "productsCount", "currentCount" }));
		});
		StubServer.route("addStoreGoodsToParts.do", req -> {
			String companyId = companyOf(req.p("storeId", ""));
			String[] required = { "typeId", "goodsName", "brandName", "model", "costPrice", "currentPrice" };
			for (String field : required) {
				if (req.p(field, "").isEmpty()) {
					return StubServer.fail(1, "配件信息不完整");
				}
			}
			if (companyId == null) {
				return StubServer.fail(1, "门店不存在");
			}
			if (findType(StubServer.list("serviceTypes"), req.p("typeId")) == null && findType(StubServer.list("goodsTypes"), req.p("typeId")) == null) {
				return StubServer.fail(1, "配件分类不存在");
			}
			int id = StubServer.nextId("part");
			JsonObject part = new JsonObject();
			part.addProperty("companyId", companyId);
			part.addProperty("itemPid", "P" + id);
			part.addProperty("itemCode", "PJ" + id);
			part.addProperty("itemTypeId", req.p("typeId"));
			part.addProperty("itemName", req.p("goodsName"));
			part.addProperty("brandName", req.p("brandName"));
			part.addProperty("model", req.p("model"));
			part.addProperty("itemType", "2");
			part.addProperty("itemOriginalPrice", req.p("currentPrice"));
			part.addProperty("itemCurrentPrice", req.p("currentPrice"));
			part.addProperty("itemSalePrice", req.p("currentPrice"));
			part.addProperty("itemCostPrice", req.p("costPrice"));
			part.addProperty("minPrice", req.p("costPrice"));
			part.addProperty("productsCount", "1");
			part.addProperty("currentCount", "0");
			StubServer.list("parts").add(part);
			return StubServer.ok("添加成功");
		});
		// the technicians (施工员, role 3) of the department's company; CompanySaler in strJson
		StubServer.route("loadCompanyUserBySgy.do", req -> {
			String companyId = companyOf(req.p("departmentId", ""));
			List<JsonElement> found = new ArrayList<JsonElement>();
			for (JsonElement e : StubServer.list("staffs")) {
				JsonObject staff = e.getAsJsonObject();
				if (staff.get("companyId").getAsString().equals(companyId) && "3".equals(staff.get("roleId").getAsString())) {
					JsonObject user = StubServer.find("users", "userId", staff.get("userId").getAsString());
					JsonObject info = new JsonObject();
					info.addProperty("userId", staff.get("staffId").getAsString());
					info.addProperty("name", user.get("name").getAsString());
					info.addProperty("account", user.get("mobile").getAsString());
					info.addProperty("imUser", user.get("imUser").getAsString());
					found.add(info);
				}
			}
			int size = Integer.parseInt(req.p("pageSize", String.valueOf(PAGE)));
			int from = Math.min(found.size(), (Integer.parseInt(req.p("page", "1")) - 1) * size);
			JsonArray out = new JsonArray();
			for (JsonElement e : found.subList(from, Math.min(found.size(), from + size))) {
				out.add(e);
			}
			return StubServer.ok(out);
		});
		// a kept order's items (services, goods, products) replaced: UpdateOrderItemInfoParams in strJson
		StubServer.route("updateCustomerOrderItem.do", req -> {
			JsonObject order = OrderRoutes.order(req.p("orderId", ""));
			if (order == null) {
				return StubServer.fail(1, "工单不存在");
			}
			JsonElement items = req.json().get("itemInfo");
			if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
				return StubServer.fail(1, "请选择商品/服务");
			}
			order.add("itemInfo", items.deepCopy());
			return StubServer.ok("修改成功");
		});
	}

	/** The company a department (the app's store id) belongs to, or null. */
	static String companyOf(String departmentId) {
		JsonObject department = StubServer.find("departments", "departmentId", departmentId);
		return department == null ? null : department.get("companyId").getAsString();
	}

	/** A category tree from the seed; every node carries a children list (empty at the leaves). */
	private static JsonArray tree(String name) {
		return tree(StubServer.list(name));
	}

	private static JsonArray tree(JsonArray nodes) {
		JsonArray out = new JsonArray();
		for (JsonElement e : nodes) {
			JsonObject node = e.getAsJsonObject();
			JsonObject copy = new JsonObject();
			copy.addProperty("typeId", node.get("typeId").getAsString());
			copy.addProperty("name", node.get("name").getAsString());
			copy.add("children", node.has("children") ? tree(node.getAsJsonArray("children")) : new JsonArray());
			out.add(copy);
		}
		return out;
	}

	/** The node with the type id anywhere in a tree, or null. */
	private static JsonObject findType(JsonArray nodes, String typeId) {
		for (JsonElement e : nodes) {
			JsonObject node = e.getAsJsonObject();
			if (node.get("typeId").getAsString().equals(typeId)) {
				return node;
			}
			JsonObject inner = node.has("children") ? findType(node.getAsJsonArray("children"), typeId) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** Whether a row's category is the chosen one or lies under it (empty: every category). */
	private static boolean inType(String rowTypeId, String typeId) {
		if (typeId.isEmpty() || typeId.equals(rowTypeId)) {
			return true;
		}
		for (String treeName : new String[] { "goodsTypes", "serviceTypes" }) {
			JsonObject node = findType(StubServer.list(treeName), typeId);
			if (node != null && node.has("children") && findType(node.getAsJsonArray("children"), rowTypeId) != null) {
				return true;
			}
		}
		return false;
	}

	/** Rows of a list that belong to the store's company, lie in the category and whose name holds the text. */
	private static List<JsonObject> rows(String list, String storeId, String typeId, String name) {
		String companyId = companyOf(storeId);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list(list)) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("companyId").getAsString().equals(companyId) && inType(row.get("itemTypeId").getAsString(), typeId)
					&& row.get("itemName").getAsString().contains(name)) {
				out.add(row);
			}
		}
		return out;
	}

	/** Sorted (0/1 name asc/desc, 2/3 number asc/desc), one page of it, with only the fields named. */
	private static JsonArray page(List<JsonObject> rows, String sortType, String page, int size, String[] fields) {
		Collator collator = Collator.getInstance(Locale.CHINA);
		Comparator<JsonObject> byName = (a, b) -> collator.compare(a.get("itemName").getAsString(), b.get("itemName").getAsString());
		Comparator<JsonObject> byNo = (a, b) -> a.get("itemNo").getAsString().compareTo(b.get("itemNo").getAsString());
		Comparator<JsonObject> order = "2".equals(sortType) || "3".equals(sortType) ? byNo : byName;
		rows.sort("1".equals(sortType) || "3".equals(sortType) ? order.reversed() : order);
		int from = Math.min(rows.size(), (Math.max(1, Integer.parseInt(page)) - 1) * size);
		JsonArray out = new JsonArray();
		for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + size))) {
			JsonObject item = new JsonObject();
			for (String field : fields) {
				if (row.has(field)) {
					item.add(field, row.get(field));
				}
			}
			out.add(item);
		}
		return out;
	}
}
