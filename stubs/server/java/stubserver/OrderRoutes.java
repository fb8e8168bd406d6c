/* Stand-in for the shop's server: the store's orders (the "orders" list that sales billing fills and the seed's online
 * orders) — lists with their filters, one order's details, its status moves (dispatch, start, finish, cancel),
 * construction photos, customers' comments, and the construction jobs (an order's lines) with start and stop. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class OrderRoutes {
	private static final int PAGE = 10;
	/** order status: 0 to dispatch, 1 to build, 2 building, 3 built, 4 closed, 5 cancelled */
	private static final String[] ORDER_INFO = { "createTime", "onlineFlag", "storeName", "status", "builder", "takeInTime", "builderId", "checker", "salerId",
			"saler", "checkNote", "numberPlate", "estimateOutTime", "checkerId", "takeOutTime", "orderPrice", "orderMoney", "benefitMoney", "chezhuName",
			"mobile", "payMethod", "customerId", "chezhuId", "paidFlag", "buildStartTime", "cancelOperatorId", "cancelOperator", "cancelNote", "cancelTime",
			"setmenuPid", "setmenuName", "prov", "number", "id", "itemDesc", "orderId", "customerName", "companyId", "storeId" };

	private OrderRoutes() {
	}

	static void register() {
		StubServer.route("loadOrderList.do", OrderRoutes::list);
		StubServer.route("loadOrderInfo.do", OrderRoutes::info);
		StubServer.route("updateCustomerOrderByCancel.do", req -> {
			JsonObject o = order(req.p("id", ""));
			if (o == null) {
				return StubServer.fail(1, "订单不存在");
			}
			if ("4".equals(s(o, "status")) || "5".equals(s(o, "status"))) {
				return StubServer.fail(1, "订单已结单或已取消");
			}
			o.addProperty("status", "5");
			o.addProperty("cancelOperatorId", req.p("cancelOperatorId", ""));
			o.addProperty("cancelOperator", req.p("cancelOperator", ""));
			o.addProperty("cancelNote", req.p("cancelNote", ""));
			o.addProperty("cancelTime", SalesRoutes.now());
			for (JsonElement l : lines(o)) {
				l.getAsJsonObject().addProperty("buildStatus", "5");
			}
			return StubServer.ok("取消成功");
		});
		StubServer.route("updateCustomerOrderByBuilding.do", req -> move(req, "0", "1", o -> {
			if (req.p("builderId", "").isEmpty()) {
				return "请选择施工员";
			}
			o.addProperty("builderId", req.p("builderId"));
			o.addProperty("builder", req.p("builder", ""));
			for (JsonElement l : lines(o)) {
				l.getAsJsonObject().addProperty("builderId", req.p("builderId"));
				l.getAsJsonObject().addProperty("builder", req.p("builder", ""));
			}
			return null;
		}));
		StubServer.route("updateCustomerOrderBySGZ.do", req -> move(req, "1", "2", o -> {
			o.addProperty("buildStartTime", SalesRoutes.now());
			return null;
		}));
		StubServer.route("updateCustomerOrderByFinish.do", req -> move(req, "2", "3", o -> {
			o.addProperty("buildEndTime", SalesRoutes.now());
			return null;
		}));
		// the order's construction photos, all of them each time (comma separated)
		StubServer.route("uploadPhotoByBuilding.do", req -> {
			JsonObject o = order(req.p("orderId", ""));
			if (o == null) {
				return StubServer.fail(1, "订单不存在");
			}
			JsonArray imgs = new JsonArray();
			for (String url : req.p("imgs", "").split(",")) {
				if (!url.trim().isEmpty()) {
					imgs.add(url.trim());
				}
			}
			JsonObject photos = new JsonObject();
			photos.add("imgs", imgs);
			photos.addProperty("checkType", 1);
			o.add("photoByBuildInfo", photos);
			return StubServer.ok("上传成功");
		});
		// the sales staff (role 2) of the department's company
		StubServer.route("loadCompanyUserByXsy.do", req -> {
			String companyId = OrderItemRoutes.companyOf(req.p("departmentId", ""));
			JsonArray out = new JsonArray();
			for (JsonElement e : StubServer.list("staffs")) {
				JsonObject staff = e.getAsJsonObject();
				if (s(staff, "companyId").equals(companyId) && "2".equals(s(staff, "roleId"))) {
					JsonObject user = StubServer.find("users", "userId", s(staff, "userId"));
					JsonObject info = new JsonObject();
					info.addProperty("userId", s(staff, "staffId"));
					info.addProperty("name", s(user, "name"));
					info.addProperty("account", s(user, "mobile"));
					info.addProperty("imUser", s(user, "imUser"));
					out.add(info);
				}
			}
			return StubServer.ok(out);
		});
		// the customers' comments on an order of the store
		StubServer.route("loadCompanyEvaluationList.do", req -> {
			JsonObject o = order(req.p("orderNo", ""));
			JsonArray out = new JsonArray();
			if (o != null && s(o, "companyId").equals(OrderItemRoutes.companyOf(req.p("storeId", "")))) {
				for (JsonElement e : StubServer.list("evaluations")) {
					if (s(o, "orderId").equals(s(e.getAsJsonObject(), "orderId"))) {
						out.add(SalesRoutes.only(e.getAsJsonObject(), "added", "evalTime", "message", "score", "evalImgs", "addedEval"));
					}
				}
			}
			return StubServer.ok(out);
		});
		StubServer.route("showBuildList.do", OrderRoutes::buildList);
		StubServer.route("showBuildDetail.do", req -> {
			JsonObject[] job = job(req.p("itemId", ""));
			return job == null ? StubServer.fail(1, "施工单不存在") : StubServer.ok(jobDetail(job[0], job[1]));
		});
		StubServer.route("startBuild.do", req -> {
			JsonObject[] job = job(req.p("itemId", ""));
			if (job == null || !"0".equals(s(job[1], "buildStatus"))) {
				return StubServer.fail(1, job == null ? "施工单不存在" : "该施工单不是待施工");
			}
			job[1].addProperty("buildStatus", "1");
			job[1].addProperty("buildStartTime", SalesRoutes.now());
			job[1].addProperty("builderId", req.p("builderId", ""));
			job[1].addProperty("builder", req.p("builder", ""));
			return StubServer.ok("开始施工");
		});
		StubServer.route("stopBuild.do", req -> {
			JsonObject[] job = job(req.p("itemId", ""));
			if (job == null || !"1".equals(s(job[1], "buildStatus"))) {
				return StubServer.fail(1, job == null ? "施工单不存在" : "该施工单不在施工中");
			}
			job[1].addProperty("buildStatus", "4");
			job[1].addProperty("buildEndTime", SalesRoutes.now());
			return StubServer.ok("结束施工");
		});
	}

	private interface Change {
		/** Applies the move's other changes; answers an error text, or null. */
		String apply(JsonObject order);
	}

	/** Moves an order from one status to the next; any other status is refused. */
	private static Object move(Req req, String from, String to, Change change) {
		JsonObject o = order(req.p("orderId", ""));
		if (o == null) {
			return StubServer.fail(1, "订单不存在");
		}
		if (!from.equals(s(o, "status"))) {
			return StubServer.fail(1, "订单状态已改变");
		}
		String error = change.apply(o);
		if (error != null) {
			return StubServer.fail(1, error);
		}
		o.addProperty("status", to);
		return StubServer.ok("操作成功");
	}

	private static String s(JsonObject o, String field) {
		return SalesRoutes.s(o, field);
	}

	/** An order by its id or its number. */
	static JsonObject order(String key) {
		if (key.isEmpty()) {
			return null;
		}
		JsonObject o = StubServer.find("orders", "orderId", key);
		return o != null ? o : StubServer.find("orders", "orderPid", key);
	}

	private static JsonArray lines(JsonObject o) {
		return o.has("itemInfo") ? o.getAsJsonArray("itemInfo") : new JsonArray();
	}

	/** The company the request's store (a department id) belongs to, else the company sent. */
	private static String company(Req req) {
		String company = OrderItemRoutes.companyOf(req.p("storeId", ""));
		return company != null ? company : req.p("companyId", "");
	}

	/** The store's orders, filtered by status, online flag, paid flag, salesperson, builder, search text and a time range. */
	private static Object list(Req req) {
		String companyId = company(req);
		String text = req.p("temp", "").trim().toUpperCase();
		String field = !req.p("endTime", "").isEmpty() ? "buildEndTime" : !req.p("takeInTime", "").isEmpty() ? "takeInTime"
				: !req.p("takeOutTime", "").isEmpty() ? "takeOutTime" : "createTime";
		Date[] range = range(req.p("typeTime", ""), req.p("startTime", ""), req.p("stopTime", ""));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			// a customer's consumption: that customer's orders in any store
			boolean match = (req.p("customerId", "").isEmpty() ? companyId.equals(s(o, "companyId")) : req.p("customerId").equals(s(o, "customerId"))) && same(req.p("status", ""), s(o, "status")) && same(req.p("onlineFlag", ""), flag(s(o, "onlineFlag")))
					&& same(req.p("paidFlag", ""), flag(s(o, "paidFlag"))) && same(req.p("salerId", ""), s(o, "salerId")) && same(req.p("builderId", ""), s(o, "builderId"))
					&& inRange(s(o, field), range);
			if (match && !text.isEmpty()) {
				match = false;
				for (String f : new String[] { "orderPid", "customerName", "customerMobile", "numberPlate" }) {
					match |= s(o, f).toUpperCase().contains(text);
				}
			}
			if (match) {
				rows.add(o);
			}
		}
		rows.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
		int size = Integer.parseInt(req.p("pageSize", "").isEmpty() ? String.valueOf(PAGE) : req.p("pageSize"));
		int from = Math.min(rows.size(), (Math.max(1, Integer.parseInt(req.p("page", "1"))) - 1) * size);
		JsonArray out = new JsonArray();
		for (JsonObject o : rows.subList(from, Math.min(rows.size(), from + size))) {
			JsonObject row = SalesRoutes.only(o, "customerName", "orderPid", "saler", "createTime", "onlineFlag", "paidFlag", "status", "orderMoney", "customerMobile",
					"builder", "buildEndTime", "storeName");
			int count = 0;
			for (JsonElement l : lines(o)) {
				count += (int) SalesRoutes.money(s(l.getAsJsonObject(), "itemCount")).doubleValue();
			}
			row.addProperty("itemName", lines(o).size() > 0 ? s(lines(o).get(0).getAsJsonObject(), "itemName") : "");
			row.addProperty("itemCount", String.valueOf(count));
			out.add(row);
		}
		return StubServer.ok(out);
	}

	private static boolean same(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}

	private static String flag(String value) {
		return value.isEmpty() ? "0" : value;
	}

	/** One order: its head, checks, construction photos, lines, car and check photos. */
	private static Object info(Req req) {
		JsonObject o = order(req.p("orderId", ""));
		if (o == null) {
			return StubServer.fail(1, "订单不存在");
		}
		JsonObject head = new JsonObject();
		for (String f : ORDER_INFO) {
			head.addProperty(f, s(o, f));
		}
		JsonObject out = new JsonObject();
		out.add("orderInfo", head);
		out.add("checkInfo", o.has("checkInfo") ? o.get("checkInfo") : new JsonArray());
		out.add("photoByBuildInfo", photos(o, "photoByBuildInfo"));
		out.add("itemInfo", lines(o));
		out.add("carInfo", o.has("carInfo") ? o.get("carInfo") : new JsonObject());
		out.add("photoByCheckInfo", photos(o, "photoByCheckInfo"));
		return StubServer.ok(out);
	}

	private static JsonElement photos(JsonObject o, String field) {
		if (o.has(field)) {
			return o.get(field);
		}
		JsonObject none = new JsonObject();
		none.add("imgs", new JsonArray());
		none.addProperty("checkType", 0);
		return none;
	}

	/** The construction jobs (order lines) of the store, by status, builder and a start or end time range. */
	private static Object buildList(Req req) {
		String companyId = company(req);
		String field = !req.p("endBuildTime", "").isEmpty() ? "buildEndTime" : "buildStartTime";
		Date[] range = range(req.p("typeTime", ""), req.p("startTime", ""), req.p("stopTime", ""));
		List<JsonObject[]> jobs = new ArrayList<JsonObject[]>();
		for (JsonElement e : StubServer.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			for (JsonElement l : companyId.equals(s(o, "companyId")) ? lines(o) : new JsonArray()) {
				JsonObject line = l.getAsJsonObject();
				if (!s(line, "itemId").isEmpty() && same(req.p("buildStatus", ""), s(line, "buildStatus")) && same(req.p("builderId", ""), s(line, "builderId"))
						&& inRange(s(line, field), range)) {
					jobs.add(new JsonObject[] { o, line });
				}
			}
		}
		jobs.sort((a, b) -> s(b[0], "createTime").compareTo(s(a[0], "createTime")));
		int from = Math.min(jobs.size(), (Math.max(1, Integer.parseInt(req.p("page", "1"))) - 1) * PAGE);
		JsonArray out = new JsonArray();
		for (JsonObject[] job : jobs.subList(from, Math.min(jobs.size(), from + PAGE))) {
			out.add(SalesRoutes.only(jobDetail(job[0], job[1]), "buildDuty", "itemName", "buildStatus", "builder", "itemId"));
		}
		return StubServer.ok(out);
	}

	private static JsonObject jobDetail(JsonObject order, JsonObject line) {
		JsonObject d = new JsonObject();
		for (String f : new String[] { "buildDuty", "itemName", "buildStatus", "buildEndTime", "builder", "buildDutyId", "builderId", "itemId", "buildStartTime" }) {
			d.addProperty(f, s(line, f));
		}
		d.addProperty("orderNo", s(order, "orderPid"));
		return d;
	}

	/** The order and line of a construction job, or null. */
	private static JsonObject[] job(String itemId) {
		for (JsonElement e : StubServer.list("orders")) {
			for (JsonElement l : lines(e.getAsJsonObject())) {
				if (!itemId.isEmpty() && itemId.equals(s(l.getAsJsonObject(), "itemId"))) {
					return new JsonObject[] { e.getAsJsonObject(), l.getAsJsonObject() };
				}
			}
		}
		return null;
	}

	/** [from, to) of a time filter: yesterday, today, this week (from Monday), this month, or the days from start to stop; null for none. */
	static Date[] range(String typeTime, String startTime, String stopTime) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) c.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		switch (typeTime) {
		case "yesterday":
			c.add(Calendar.DAY_OF_MONTH, -1);
			end.add(Calendar.DAY_OF_MONTH, -1);
			break;
		case "today":
			break;
		case "weekly":
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			break;
		case "monthly":
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case "other":
			Date from = parse(startTime.length() >= 10 ? startTime.substring(0, 10) + " 00:00:00" : "");
			Date to = parse(stopTime.length() >= 10 ? stopTime.substring(0, 10) + " 00:00:00" : "");
			if (from == null || to == null) {
				return null;
			}
			end.setTime(to);
			end.add(Calendar.DAY_OF_MONTH, 1);
			return new Date[] { from, end.getTime() };
		default:
			return null;
		}
		return new Date[] { c.getTime(), end.getTime() };
	}

	private static boolean inRange(String time, Date[] range) {
		if (range == null) {
			return true;
		}
		Date t = parse(time);
		return t != null && !t.before(range[0]) && t.before(range[1]);
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
