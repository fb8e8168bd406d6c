/* Stand-in for the shop's server: car-wash summaries (a store's car washers, the counts kept per washer and day, totals by period). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves three car-wash routes, registered through StubServer, with all data kept in StubServer's
 * shared lists. Washers are the given department's staff whose role matches by name, paged by page
 * and pageSize. Saving checks every row before adding any, so one bad row stores nothing. The
 * summary compares dates as yyyy-MM-dd strings, inclusive at both ends, starts each washer at
 * zero, adds other staff counted at the store, and puts the period total on every row.
 */
final class WashingRoutes {
	private WashingRoutes() {
	}

	static void register() {
		StubServer.route("loadCompanyUserByXcy.do", WashingRoutes::washers);
		StubServer.route("createStoreWashingcar.do", WashingRoutes::create);
		StubServer.route("loadStoreWashingcarList.do", WashingRoutes::summary);
	}

	/** The users who hold the car washer's role in a department (a store). */
	static List<JsonObject> washersOf(String departmentId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("staffs")) {
			JsonObject staff = e.getAsJsonObject();
			JsonObject role = StubServer.find("roles", "roleId", staff.get("roleId").getAsString());
			if (staff.get("departmentId").getAsString().equals(departmentId) && role != null
					&& role.get("roleName").getAsString().equals("洗车员")) {
				out.add(StubServer.find("users", "userId", staff.get("userId").getAsString()));
			}
		}
		return out;
	}

	private static Object washers(Req req) {
		int page = Integer.parseInt(req.p("page", "1"));
		int size = Integer.parseInt(req.p("pageSize", "20"));
		List<JsonObject> all = washersOf(req.p("departmentId", ""));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", all.get(i).get("userId").getAsString());
			row.addProperty("name", all.get(i).get("name").getAsString());
			row.addProperty("account", all.get(i).get("mobile").getAsString());
			out.add(row);
		}
		return StubServer.ok(out);
	}

	/** strJson is an array: one row per washer with the day and the count. */
	private static Object create(Req req) {
		String body = req.p("strJson");
		JsonArray rows = body == null ? new JsonArray() : JsonParser.parseString(body).getAsJsonArray();
		if (rows.size() == 0) {
			return StubServer.fail(1, "没有要保存的洗车数");
		}
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			if (!row.get("summaryDate").getAsString().matches("\\d{4}-\\d{2}-\\d{2}")
					|| !row.get("washingCount").getAsString().matches("\\d+") || row.get("staffId").getAsString().isEmpty()) {
				return StubServer.fail(1, "洗车数据不对");
			}
		}
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject().deepCopy();
			row.addProperty("id", String.valueOf(StubServer.nextId("washingcar")));
			StubServer.list("washingcars").add(row);
		}
		return StubServer.ok("");
	}

	/** One row per washer of the store (and anyone counted there) with the count of the period, and the period's total. */
	private static Object summary(Req req) {
		String start = req.p("startTime", "");
		String stop = req.p("stopTime", "");
		if (start.length() < 10 || stop.length() < 10) {
			return StubServer.fail(1, "请选择开始和结束时间");
		}
		start = start.substring(0, 10);
		stop = stop.substring(0, 10);
		if (stop.compareTo(start) < 0) {
			return StubServer.fail(1, "结束时间不能早于开始时间");
		}
		String departmentId = req.p("departmentId", "");
		Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
		for (JsonObject user : washersOf(departmentId)) {
			rows.put(user.get("userId").getAsString(), row(user.get("userId").getAsString(), user.get("name").getAsString()));
		}
		int total = 0;
		for (JsonElement e : StubServer.list("washingcars")) {
			JsonObject ticket = e.getAsJsonObject();
			String day = ticket.get("summaryDate").getAsString();
			if (!ticket.get("storeId").getAsString().equals(departmentId) || day.compareTo(start) < 0 || day.compareTo(stop) > 0) {
				continue;
			}
			String staffId = ticket.get("staffId").getAsString();
			if (!rows.containsKey(staffId)) {
				rows.put(staffId, row(staffId, ticket.get("staffName").getAsString()));
			}
			JsonObject row = rows.get(staffId);
			int count = ticket.get("washingCount").getAsInt();
			row.addProperty("washingCount", String.valueOf(row.get("washingCount").getAsInt() + count));
			total += count;
		}
		JsonArray out = new JsonArray();
		for (JsonObject row : rows.values()) {
			row.addProperty("totalAllCount", String.valueOf(total));
			out.add(row);
		}
		return StubServer.ok(out);
	}

	private static JsonObject row(String staffId, String staffName) {
		JsonObject row = new JsonObject();
		row.addProperty("id", staffId);
		row.addProperty("staffId", staffId);
		row.addProperty("staffName", staffName);
		row.addProperty("washingCount", "0");
		return row;
	}
}
