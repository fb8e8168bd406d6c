/* Stand-in for the shop's server: sales billing (find or add a customer, open an order, hand a job over). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class SalesRoutes {
	private SalesRoutes() {
	}

	static void register() {
		StubServer.route("searchCustomerInfo.do", SalesRoutes::searchCustomer);
		StubServer.route("openOrderBySetmenu.do", SalesRoutes::openBySetmenu);
		StubServer.route("addCustomer.do", SalesRoutes::addCustomer);
		StubServer.route("loadCarCheckTypes.do", req -> StubServer.ok(pick(StubServer.list("carCheckTypes"), "typeId", "name")));
		StubServer.route("loadStaffs.do", SalesRoutes::loadStaffs);
		StubServer.route("createOrder.do", SalesRoutes::createOrder);
		StubServer.route("transferBuild.do", SalesRoutes::transferBuild);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String s(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A copy of the row holding only the named fields. */
	static JsonObject only(JsonObject o, String... fields) {
		JsonObject row = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				row.add(f, o.get(f));
			}
		}
		return row;
	}

	/** Copies of the rows holding only the named fields. */
	static JsonArray pick(JsonArray rows, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			out.add(only(e.getAsJsonObject(), fields));
		}
		return out;
	}

	/** The customer of the company whose mobile, or one of whose cars' plate, is the text typed. */
	private static Object searchCustomer(Req req) {
		String companyId = req.p("companyId", "");
		String text = req.p("temp", "").trim().toUpperCase();
		JsonObject hit = null;
		for (JsonElement e : StubServer.list("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (companyId.equals(s(c, "companyId")) && text.equals(s(c, "mobile"))) {
				hit = c;
			}
		}
		if (hit == null) {
			for (JsonElement e : StubServer.list("cars")) {
				JsonObject car = e.getAsJsonObject();
				if (text.equals(s(car, "numberPlate").toUpperCase())) {
					JsonObject c = StubServer.find("customers", "customerId", s(car, "customerId"));
					if (c != null && companyId.equals(s(c, "companyId"))) {
						hit = c;
					}
				}
			}
		}
		if (hit == null) {
			return StubServer.ok(new JsonObject());
		}
		JsonObject info = only(hit, "customerId", "name", "mobile", "point", "cardMoney", "expenseTotal", "memberFlag", "biyouteFlag", "huliFlag");
		JsonArray setmenus = new JsonArray();
		for (JsonElement e : StubServer.list("customerSetmenus")) {
			if (s(hit, "customerId").equals(s(e.getAsJsonObject(), "customerId"))) {
				JsonObject p = e.getAsJsonObject();
				JsonObject setmenu = StubServer.find("setmenus", "setmenuId", s(p, "setmenuId"));
				JsonObject row = new JsonObject();
				row.addProperty("setmenuPid", s(p, "setmenuPid"));
				row.addProperty("createTime", s(p, "createTime"));
				row.addProperty("storeName", s(p, "storeName"));
				row.addProperty("setmenuName", s(setmenu, "setmenuName"));
				row.addProperty("itemPrice", s(setmenu, "itemPrice"));
				setmenus.add(row);
			}
		}
		info.add("setmenus", setmenus);
		return StubServer.ok(info);
	}

	/** The service items of the package a customer bought, to open an order with. */
	private static Object openBySetmenu(Req req) {
		JsonObject bought = StubServer.find("customerSetmenus", "setmenuPid", req.p("setmenuPid", ""));
		if (bought == null) {
			return StubServer.fail(1, "套餐不存在");
		}
		JsonObject setmenu = StubServer.find("setmenus", "setmenuId", s(bought, "setmenuId"));
		return StubServer.ok(setmenu == null ? new JsonArray() : setmenu.getAsJsonArray("items").deepCopy());
	}

	private static Object addCustomer(Req req) {
		String companyId = req.p("companyId", "");
		String mobile = req.p("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			return StubServer.fail(1, "手机号格式不正确");
		}
		for (JsonElement e : StubServer.list("customers")) {
			if (companyId.equals(s(e.getAsJsonObject(), "companyId")) && mobile.equals(s(e.getAsJsonObject(), "mobile"))) {
				return StubServer.fail(1, "该手机号客户已存在");
			}
		}
		JsonObject store = StubServer.find("departments", "departmentId", req.p("storeId", ""));
		JsonObject c = new JsonObject();
		c.addProperty("customerId", String.valueOf(StubServer.nextId("customer")));
		c.addProperty("companyId", companyId);
		c.addProperty("storeId", req.p("storeId", ""));
		c.addProperty("storeName", s(store, "departmentName"));
		c.addProperty("chezhuId", c.get("customerId").getAsString());
		c.addProperty("mobile", mobile);
		c.addProperty("customerMobile", mobile);
		c.addProperty("name", req.p("name", ""));
		c.addProperty("customerName", req.p("name", ""));
		c.addProperty("sex", req.p("sex", "1"));
		c.addProperty("serviceManId", req.p("serviceManId", ""));
		c.addProperty("serviceMan", req.p("serviceMan", ""));
		c.addProperty("createTime", now());
		for (String zero : new String[] { "point", "pointTotal", "cardMoney", "expenseTotal" }) {
			c.addProperty(zero, "0");
		}
		for (String empty : new String[] { "birthday", "customerBirthday", "followTime", "level", "type", "source" }) {
			c.addProperty(empty, "");
		}
		c.addProperty("memberFlag", "false");
		StubServer.list("customers").add(c);
		return StubServer.ok(only(c, "createTime", "birthday", "sex", "storeName", "cardMoney", "followTime", "type", "serviceManId", "serviceMan", "point", "customerId",
				"level", "pointTotal", "source", "name", "expenseTotal", "storeId", "mobile"));
	}

	/** The department's staff, ordered by role. */
	private static Object loadStaffs(Req req) {
		String departmentId = req.p("departmentId", "");
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : StubServer.list("staffs")) {
			if (departmentId.equals(s(e.getAsJsonObject(), "departmentId"))) {
				mine.add(e.getAsJsonObject());
			}
		}
		mine.sort((a, b) -> Integer.compare(Integer.parseInt(s(a, "roleId")), Integer.parseInt(s(b, "roleId"))));
		JsonArray out = new JsonArray();
		for (JsonObject st : mine) {
			JsonObject row = new JsonObject();
			row.addProperty("staffId", s(st, "staffId"));
			row.addProperty("name", s(StubServer.find("users", "userId", s(st, "userId")), "name"));
			// as CompanySalerInfo reads a staff member (task and work-log filters): the staff id is the member's id
			row.addProperty("userId", s(st, "staffId"));
			row.addProperty("account", s(StubServer.find("users", "userId", s(st, "userId")), "mobile"));
			row.addProperty("imUser", s(StubServer.find("users", "userId", s(st, "userId")), "imUser"));
			out.add(row);
		}
		return StubServer.ok(out);
	}

	static BigDecimal money(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	/** Keeps a sales order (customer, car, checks, photos, lines, staff) and answers its success info. */
	private static Object createOrder(Req req) {
		String customerId = req.p("customerId", "");
		JsonObject customer = StubServer.find("customers", "customerId", customerId);
		if (customer == null) {
			return StubServer.fail(1, "客户不存在");
		}
		JsonArray items = JsonParser.parseString(req.p("itemsJson", "[]")).getAsJsonArray();
		if (items.size() == 0) {
			return StubServer.fail(1, "请选择服务项目或商品");
		}
		if (req.p("checkerId", "").isEmpty() || req.p("number", "").isEmpty()) {
			return StubServer.fail(1, "开单信息不完整");
		}
		JsonObject store = StubServer.find("departments", "departmentId", req.p("departmentId", ""));
		// an online order (sent with its id) is billed in place; any other submit is a new order
		JsonObject online = req.p("id", "").isEmpty() ? null : StubServer.find("orders", "orderId", req.p("id", ""));
		String id = online != null ? req.p("id", "") : String.valueOf(StubServer.nextId("order"));
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("orderId", id);
		o.addProperty("orderPid", online != null && online.has("orderPid") ? online.get("orderPid").getAsString() : "XS" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
		for (String f : new String[] { "companyId", "departmentId", "customerId", "customerMobile", "customerName", "carPid", "prov", "number", "numberPlate", "checkNote",
				"checkerId", "checker", "salerId", "saler", "estimateOutTime", "discount", "setmenuPid", "setmenuName" }) {
			o.addProperty(f, req.p(f, ""));
		}
		// the car: the customer's car under this plate, else a new one kept under the customer, as addCompanyCar.do keeps it
		JsonObject kept = null;
		for (JsonElement e : StubServer.list("cars")) {
			if (customerId.equals(s(e.getAsJsonObject(), "customerId")) && req.p("numberPlate", "").equals(s(e.getAsJsonObject(), "numberPlate"))) {
				kept = e.getAsJsonObject();
			}
		}
		if (kept == null) {
			kept = new JsonObject();
			kept.addProperty("carId", String.valueOf(StubServer.nextId("car")));
			kept.addProperty("customerId", customerId);
			kept.addProperty("customerName", req.p("customerName", ""));
			kept.addProperty("companyId", s(customer, "companyId"));
			for (String f : new String[] { "numberPlate", "prov", "number", "brandId", "brandName", "seriesId", "seriesName", "modelId", "modelName", "engineModel",
					"vinCode", "carHead", "drivingDistance" }) {
				kept.addProperty(f, req.p(f, ""));
			}
			kept.addProperty("insuranceTime", req.p("insureTime", ""));
			StubServer.list("cars").add(kept);
		}
		o.addProperty("carPid", s(kept, "carId"));
		o.addProperty("storeId", req.p("departmentId", ""));
		o.addProperty("storeName", s(store, "departmentName").isEmpty() ? req.p("departmentName", "") : s(store, "departmentName"));
		o.addProperty("mobile", req.p("customerMobile", ""));
		o.addProperty("chezhuId", customerId);
		o.addProperty("chezhuName", req.p("customerName", ""));
		o.addProperty("status", "0");
		o.addProperty("onlineFlag", online != null ? "1" : "0");
		o.addProperty("paidFlag", "0");
		o.addProperty("payMethod", "");
		o.addProperty("builderId", "");
		o.addProperty("builder", "");
		String now = now();
		o.addProperty("createTime", now);
		o.addProperty("takeInTime", now);
		for (String empty : new String[] { "takeOutTime", "buildStartTime", "buildEndTime", "cancelOperatorId", "cancelOperator", "cancelNote", "cancelTime" }) {
			o.addProperty(empty, "");
		}
		// lines: each its own construction job; the total is sale price x count, then the discount in tenths
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement e : items) {
			JsonObject line = e.getAsJsonObject();
			String price = s(line, "itemSalePrice").isEmpty() ? s(line, "itemCurrentPrice") : s(line, "itemSalePrice");
			BigDecimal lineTotal = money(price).multiply(money(s(line, "itemCount")));
			total = total.add(lineTotal);
			line.addProperty("itemId", String.valueOf(StubServer.nextId("orderItem")));
			line.addProperty("itemTotalPrice", lineTotal.setScale(2, RoundingMode.HALF_UP).toPlainString());
			line.addProperty("buildStatus", "0");
			line.addProperty("builderId", "");
			line.addProperty("builder", "");
		}
		BigDecimal discount = money(req.p("discount", "10"));
		BigDecimal money = total.multiply(discount).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
		o.addProperty("orderPrice", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
		o.addProperty("orderMoney", money.toPlainString());
		o.addProperty("benefitMoney", total.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
		o.addProperty("itemName", s(items.get(0).getAsJsonObject(), "itemName"));
		o.add("itemInfo", items);
		// checks grouped by check type, as the order details read them
		JsonArray checkInfo = new JsonArray();
		for (JsonElement e : JsonParser.parseString(req.p("carChecksJson", "[]")).getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			JsonObject group = null;
			for (JsonElement g : checkInfo) {
				if (s(g.getAsJsonObject(), "typeId").equals(s(c, "checkTypeId"))) {
					group = g.getAsJsonObject();
				}
			}
			if (group == null) {
				group = new JsonObject();
				group.addProperty("typeId", s(c, "checkTypeId"));
				group.addProperty("checkType", s(c, "checkType"));
				group.add("info", new JsonArray());
				checkInfo.add(group);
			}
			JsonObject detail = new JsonObject();
			detail.addProperty("checkItem", s(c, "checkItem"));
			detail.addProperty("checkResult", s(c, "checkResult"));
			detail.addProperty("note", s(c, "checkNote"));
			group.getAsJsonArray("info").add(detail);
		}
		o.add("checkInfo", checkInfo);
		JsonObject car = new JsonObject();
		for (String f : new String[] { "brandId", "brandName", "seriesId", "seriesName", "modelId", "modelName", "drivingDistance", "oilCapacity", "vinCode", "carHead",
				"engineModel", "insureTime" }) {
			car.addProperty(f, req.p(f, ""));
		}
		o.add("carInfo", car);
		JsonArray imgs = new JsonArray();
		for (String key : req.p("checkPhotosJson", "").split(",")) {
			if (!key.trim().isEmpty()) {
				imgs.add(key.trim());
			}
		}
		JsonObject photos = new JsonObject();
		photos.add("imgs", imgs);
		photos.addProperty("checkType", 0);
		o.add("photoByCheckInfo", photos);
		if (online != null) {
			StubServer.list("orders").remove(online);
		}
		StubServer.list("orders").add(o);
		return StubServer.ok(only(o, "customerName", "orderPid", "createTime", "paidFlag", "customerMobile", "status", "orderMoney"));
	}

	/** Hands an order's construction job to another builder, with the reason. */
	private static Object transferBuild(Req req) {
		String itemId = req.p("itemId", "");
		for (JsonElement e : StubServer.list("orders")) {
			JsonObject order = e.getAsJsonObject();
			for (JsonElement l : order.has("itemInfo") ? order.getAsJsonArray("itemInfo") : new JsonArray()) {
				JsonObject line = l.getAsJsonObject();
				if (!itemId.isEmpty() && itemId.equals(s(line, "itemId"))) {
					line.addProperty("builderId", req.p("builderId", ""));
					line.addProperty("builder", req.p("builder", ""));
					line.addProperty("transferNote", req.p("transferNote", ""));
					order.addProperty("builderId", req.p("builderId", ""));
					order.addProperty("builder", req.p("builder", ""));
					return StubServer.ok("移交成功");
				}
			}
		}
		// an order in construction handed over as a whole (its id or number in place of a job's id)
		JsonObject order = OrderRoutes.order(itemId);
		if (order != null && "2".equals(s(order, "status"))) {
			for (JsonElement l : order.getAsJsonArray("itemInfo")) {
				l.getAsJsonObject().addProperty("builderId", req.p("builderId", ""));
				l.getAsJsonObject().addProperty("builder", req.p("builder", ""));
				l.getAsJsonObject().addProperty("transferNote", req.p("transferNote", ""));
			}
			order.addProperty("builderId", req.p("builderId", ""));
			order.addProperty("builder", req.p("builder", ""));
			return StubServer.ok("移交成功");
		}
		return StubServer.fail(1, "施工单不存在");
	}
}
