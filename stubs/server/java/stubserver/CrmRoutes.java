/* Stand-in for the shop's server: customers (CRM), their cars, salespeople, transfers and follow-ups. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class CrmRoutes {
	private CrmRoutes() {
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	/** The store (company) that a department belongs to. */
	static String companyOf(String departmentId) {
		JsonObject d = StubServer.find("departments", "departmentId", departmentId);
		return d == null ? departmentId : str(d, "companyId");
	}

	/** One page of rows: page counts from 1, 10 rows a page unless the request names another size. */
	static JsonArray page(List<JsonObject> rows, Req req) {
		int page = Integer.parseInt(req.p("page", "1"));
		int size = Integer.parseInt(req.p("pageSize", req.p("line", "10")));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** Whether a time "yyyy-MM-dd..." falls in the period: yesterday, today, weekly, monthly, other (start..stop). */
	static boolean inPeriod(String time, String typeTime, String start, String stop) {
		if (typeTime == null || typeTime.isEmpty()) {
			return true;
		}
		String day = time.length() >= 10 ? time.substring(0, 10) : time;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String today = f.format(c.getTime());
		switch (typeTime) {
		case "today":
			return day.equals(today);
		case "yesterday":
			c.add(Calendar.DAY_OF_MONTH, -1);
			return day.equals(f.format(c.getTime()));
		case "weekly":
			c.add(Calendar.DAY_OF_MONTH, -6);
			return day.compareTo(f.format(c.getTime())) >= 0 && day.compareTo(today) <= 0;
		case "monthly":
			return day.startsWith(today.substring(0, 7));
		default:
			return (start == null || start.isEmpty() || day.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
					&& (stop == null || stop.isEmpty() || day.compareTo(stop.substring(0, Math.min(10, stop.length()))) <= 0);
		}
	}

	static void register() {
		StubServer.route("loadCustomerList.do", req -> {
			String search = req.p("search", "");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : StubServer.list("customers")) {
				JsonObject c = e.getAsJsonObject();
				boolean plate = false;
				for (JsonElement car : StubServer.list("cars")) {
					plate |= str(car.getAsJsonObject(), "customerId").equals(str(c, "customerId"))
							&& !search.isEmpty() && str(car.getAsJsonObject(), "numberPlate").contains(search);
				}
				if (str(c, "companyId").equals(req.p("companyId", "")) && matches(c, req, "type") && matches(c, req, "level")
						&& matches(c, req, "serviceManId") && matches(c, req, "source")
						&& (search.isEmpty() || str(c, "name").contains(search) || str(c, "mobile").contains(search) || plate)) {
					rows.add(c);
				}
			}
			String orderBy = req.p("orderBy", "");
			if (!orderBy.isEmpty()) {
				rows.sort((a, b) -> str(b, orderBy).compareTo(str(a, orderBy)));
			}
			return StubServer.ok(page(rows, req));
		});
		StubServer.route("loadCustomerInfo.do", req -> {
			JsonObject c = StubServer.find("customers", "customerId", req.p("customerId", ""));
			return c == null ? StubServer.fail(1, "客户不存在") : StubServer.ok(c);
		});
		StubServer.route("updateCustomer.do", req -> {
			JsonObject c = StubServer.find("customers", "customerId", req.p("customerId", ""));
			if (c == null) {
				return StubServer.fail(1, "客户不存在");
			}
			for (String f : new String[] { "name", "sex", "birthday", "source", "type", "qq", "weixin", "note" }) {
				if (req.p(f) != null) {
					c.addProperty(f, req.p(f));
				}
			}
			return StubServer.ok("");
		});
		StubServer.route("transferCustomer.do", req -> {
			String serviceManId = req.p("serviceManId", "");
			String serviceMan = req.p("serviceMan", "");
			int moved = 0;
			for (String id : req.p("customerId", "").split(",")) {
				JsonObject c = StubServer.find("customers", "customerId", id.trim());
				if (c != null) {
					c.addProperty("serviceManId", serviceManId);
					c.addProperty("serviceMan", serviceMan);
					c.addProperty("saler", serviceMan);
					moved++;
				}
			}
			return moved > 0 ? StubServer.ok("") : StubServer.fail(1, "客户不存在");
		});
		StubServer.route("addCompanyCar.do", req -> {
			JsonObject car = new JsonObject();
			for (String f : new String[] { "customerId", "customerName", "companyId", "storeId", "storeName", "numberPlate", "brandId", "brandName",
					"seriesId", "seriesName", "modelId", "modelName", "engineModel", "insuranceTime", "prov", "number", "vinCode", "carHead", "mileage", "oil" }) {
				car.addProperty(f, req.p(f, ""));
			}
			car.addProperty("carId", String.valueOf(StubServer.nextId("car")));
			car.addProperty("drivingDistance", req.p("mileage", ""));
			StubServer.list("cars").add(car);
			return StubServer.ok(car);
		});
		StubServer.route("updateCompanyCar.do", req -> {
			JsonObject car = StubServer.find("cars", "carId", req.p("carId", ""));
			if (car == null) {
				return StubServer.fail(1, "车辆不存在");
			}
			for (String f : new String[] { "brandId", "brandName", "seriesId", "seriesName", "modelId", "modelName", "engineModel", "insuranceTime", "vinCode", "carHead", "mileage" }) {
				car.addProperty(f, req.p(f, ""));
			}
			car.addProperty("drivingDistance", req.p("mileage", ""));
			return StubServer.ok("");
		});
		StubServer.route("delCompanyCar.do", req -> {
			JsonObject car = StubServer.find("cars", "carId", req.p("carId", ""));
			return car != null && StubServer.list("cars").remove(car) ? StubServer.ok("") : StubServer.fail(1, "车辆不存在");
		});
		StubServer.route("addCompanyFollowup.do", req -> {
			JsonObject f = new JsonObject();
			for (String k : new String[] { "companyId", "departmentId", "customerId", "customerName", "mobile", "followupTime", "followupMethod",
					"followupResultText", "followupResultVoice", "followupResultVoiceTimes", "creatorName", "creatorId" }) {
				f.addProperty(k, req.p(k, ""));
			}
			f.addProperty("id", String.valueOf(StubServer.nextId("followup")));
			f.addProperty("createTime", now());
			StubServer.list("followups").add(f);
			// a task given with the follow-up (FollowUpCreateTaskActivity) is kept as the task screens keep it
			if (!req.p("executorId", "").isEmpty()) {
				TaskRoutes.addTask(req);
			}
			JsonObject c = StubServer.find("customers", "customerId", str(f, "customerId"));
			if (c != null) {
				c.addProperty("followTime", str(f, "followupTime"));
			}
			return StubServer.ok(f);
		});
		StubServer.route("loadCompanyFollowupList.do", req -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String customerId = req.p("customerId", "");
			String companyId = companyOf(req.p("departmentId", ""));
			for (int i = StubServer.list("followups").size() - 1; i >= 0; i--) {
				JsonObject f = StubServer.list("followups").get(i).getAsJsonObject();
				if (customerId.isEmpty() ? str(f, "companyId").equals(companyId) && matches(f, req, "creatorId")
						&& inPeriod(str(f, "followupTime"), req.p("typeTime"), req.p("startTime"), req.p("stopTime"))
						: str(f, "customerId").equals(customerId)) {
					rows.add(f);
				}
			}
			return StubServer.ok(page(rows, req));
		});
		StubServer.route("delCompanyFollowup.do", req -> {
			JsonObject f = StubServer.find("followups", "id", req.p("id", ""));
			if (f == null || !StubServer.list("followups").remove(f)) {
				return StubServer.fail(1, "跟进不存在");
			}
			// answered as a follow-up list: the customer's remaining follow-ups
			JsonArray left = new JsonArray();
			for (JsonElement e : StubServer.list("followups")) {
				if (str(e.getAsJsonObject(), "customerId").equals(str(f, "customerId"))) {
					left.add(e);
				}
			}
			return StubServer.ok(left);
		});
	}

	private static boolean matches(JsonObject row, Req req, String field) {
		String want = req.p(field, "");
		return want.isEmpty() || want.equals(str(row, field));
	}
}
