/* Stand-in for the shop's server: company notices (publish to stores, departments or staff; list, read, mark read). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class NoticeRoutes {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private NoticeRoutes() {
	}

	static void register() {
		StubServer.route("createCompanyNotice.do", NoticeRoutes::create);
		StubServer.route("queryCompanyNoticeList.do", NoticeRoutes::list);
		StubServer.route("queryCompanyNoticeInfo.do", NoticeRoutes::info);
		StubServer.route("updateCompanyNoticeUser.do", NoticeRoutes::read);
	}

	private static String s(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static List<String> ids(String commaList) {
		return commaList.isEmpty() ? new ArrayList<String>() : Arrays.asList(commaList.split(","));
	}

	private static Object create(Req req) {
		JsonObject creator = StubServer.find("staffs", "staffId", req.p("creatorId", ""));
		if (creator == null) {
			return StubServer.fail(1010, "员工不存在");
		}
		if (req.p("title", "").trim().isEmpty()) {
			return StubServer.fail(1, "请输入公告标题");
		}
		if (req.p("storeIds", "").isEmpty() && req.p("departmentIds", "").isEmpty() && req.p("userIds", "").isEmpty()) {
			return StubServer.fail(1, "接收者不能为空");
		}
		JsonObject user = StubServer.find("users", "userId", s(creator, "userId"));
		JsonObject n = new JsonObject();
		n.addProperty("noticeId", String.valueOf(StubServer.nextId("notice")));
		n.addProperty("companyId", s(creator, "companyId"));
		n.addProperty("creatorId", s(creator, "staffId"));
		n.addProperty("creator", s(user, "name"));
		n.addProperty("createTime", LocalDateTime.now().format(TIME));
		for (String f : new String[] { "title", "content", "contentImg", "author", "storeIds", "departmentIds", "userIds" }) {
			n.addProperty(f, req.p(f, ""));
		}
		n.addProperty("headImg", req.p("headImg", s(user, "headPhoto")));
		n.add("readers", new JsonArray());
		StubServer.list("notices").add(n);
		return StubServer.ok(n.get("noticeId"));
	}

	/** A notice reaches a staff row by its store, its department or itself; its creator sees it too. */
	static boolean reaches(JsonObject n, JsonObject staff) {
		return s(n, "creatorId").equals(s(staff, "staffId")) || ids(s(n, "userIds")).contains(s(staff, "staffId"))
				|| ids(s(n, "storeIds")).contains(s(staff, "companyId"))
				|| ids(s(n, "departmentIds")).contains(s(staff, "departmentId"))
				|| ids(s(n, "departmentIds")).contains(s(staff, "companyId"));
	}

	static boolean readBy(JsonObject n, String staffId) {
		for (JsonElement e : n.getAsJsonArray("readers")) {
			if (e.getAsString().equals(staffId)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a notice's time falls in the period the list asks for (typeTime, or startTime and stopTime). */
	static boolean inPeriod(String createTime, String typeTime, String start, String stop) {
		LocalDate day = LocalDate.parse(createTime.substring(0, 10));
		LocalDate today = LocalDate.now();
		switch (typeTime) {
		case "today":
			return day.equals(today);
		case "yesterday":
			return day.equals(today.minusDays(1));
		case "weekly":
			return !day.isBefore(today.with(DayOfWeek.MONDAY)) && !day.isAfter(today.with(DayOfWeek.SUNDAY));
		case "monthly":
			return day.getYear() == today.getYear() && day.getMonth() == today.getMonth();
		default:
			return (start.isEmpty() || !day.isBefore(LocalDate.parse(start.substring(0, 10))))
					&& (stop.isEmpty() || !day.isAfter(LocalDate.parse(stop.substring(0, 10))));
		}
	}

	private static Object list(Req req) {
		String staffId = req.p("userId", "");
		JsonObject staff = StubServer.find("staffs", "staffId", staffId);
		if (staff == null) {
			return StubServer.fail(1010, "员工不存在");
		}
		String isRead = req.p("isRead", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("notices")) {
			JsonObject n = e.getAsJsonObject();
			String read = readBy(n, staffId) ? "1" : "0";
			if (reaches(n, staff) && (isRead.isEmpty() || isRead.equals(read))
					&& inPeriod(s(n, "createTime"), req.p("typeTime", ""), req.p("startTime", ""), req.p("stopTime", ""))) {
				JsonObject row = new JsonObject();
				for (String f : new String[] { "createTime", "title", "noticeId", "headImg", "creatorId", "creator" }) {
					row.addProperty(f, s(n, f));
				}
				row.addProperty("isRead", read);
				found.add(row);
			}
		}
		found.sort((a, b) -> s(b, "createTime").compareTo(s(a, "createTime")) != 0 ? s(b, "createTime").compareTo(s(a, "createTime"))
				: Integer.compare(Integer.parseInt(s(b, "noticeId")), Integer.parseInt(s(a, "noticeId"))));
		int page = Integer.parseInt(req.p("page", "1"));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * 10; i >= 0 && i < found.size() && i < page * 10; i++) {
			out.add(found.get(i));
		}
		return StubServer.ok(out);
	}

	private static Object info(Req req) {
		JsonObject n = StubServer.find("notices", "noticeId", req.p("noticeId", ""));
		if (n == null) {
			return StubServer.fail(1, "公告不存在");
		}
		JsonObject out = new JsonObject();
		for (String f : new String[] { "content", "createTime", "title", "noticeId", "contentImg", "headImg", "creatorId", "creator", "author" }) {
			out.addProperty(f, s(n, f));
		}
		return StubServer.ok(out);
	}

	private static Object read(Req req) {
		JsonObject n = StubServer.find("notices", "noticeId", req.p("noticeId", ""));
		String staffId = req.p("userId", "");
		if (n == null || StubServer.find("staffs", "staffId", staffId) == null) {
			return StubServer.fail(1, "公告不存在");
		}
		if (!readBy(n, staffId)) {
			n.getAsJsonArray("readers").add(staffId);
		}
		return StubServer.ok("");
	}
}
