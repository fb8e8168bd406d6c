/* Stand-in for the shop's server: tasks given to staff and work logs sent to them, with the lists' filters. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class TaskRoutes {
	static final int PAGE = 10;

	private TaskRoutes() {
	}

	static void register() {
		StubServer.route("addCompanyTask.do", TaskRoutes::addTask);
		StubServer.route("loadCompanyTaskList.do", TaskRoutes::tasks);
		StubServer.route("getCompanyTaskByTaskId.do", TaskRoutes::task);
		StubServer.route("completeCompanyTask.do", TaskRoutes::complete);
		StubServer.route("addCompanyRecord.do", TaskRoutes::addLog);
		StubServer.route("queryCompanyRecordList.do", TaskRoutes::logs);
		StubServer.route("updateCompanyRecordByIsRead.do", TaskRoutes::read);
	}

	static String s(JsonObject o, String f) {
		JsonElement e = o == null ? null : o.get(f);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Object addTask(Req req) {
		if (req.p("taskTitle", "").isEmpty() || req.p("executorId", "").isEmpty() || req.p("creatorId", "").isEmpty()) {
			return StubServer.fail(1, "任务名称、执行人不能为空");
		}
		JsonObject task = new JsonObject();
		task.addProperty("taskId", String.valueOf(StubServer.nextId("task")));
		for (String f : new String[] { "taskTitle", "taskTime", "priority", "remindUnit", "remindCount", "taskVoice", "taskVoiceTimes",
				"taskContent", "creatorId", "creatorName", "creatorImUser", "executorId", "executorName", "executorImUser", "companyId" }) {
			task.addProperty(f, req.p(f, ""));
		}
		task.addProperty("status", "0");
		task.addProperty("createTime", now());
		StubServer.list("tasks").add(task);
		return StubServer.ok("");
	}

	/** Tasks I gave (creatorId) and/or received (executorId, one of the task's executors), filtered, newest first, by page. */
	private static Object tasks(Req req) {
		String creator = req.p("creatorId", ""), executor = req.p("executorId", ""), status = req.p("status", "");
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("tasks")) {
			JsonObject t = e.getAsJsonObject();
			if ((creator.isEmpty() || creator.equals(s(t, "creatorId")))
					&& (executor.isEmpty() || Arrays.asList(s(t, "executorId").split(",")).contains(executor))
					&& (status.isEmpty() || status.equals(s(t, "status")))
					&& inTime(s(t, "createTime"), req.p("typeTime", ""), req.p("starttime", ""), req.p("stoptime", ""))) {
				JsonObject row = new JsonObject();
				for (String f : new String[] { "taskId", "taskTitle", "status", "createTime" }) {
					row.addProperty(f, s(t, f));
				}
				hits.add(row);
			}
		}
		return StubServer.ok(page(hits, req.p("page", "1")));
	}

	private static Object task(Req req) {
		JsonObject t = StubServer.find("tasks", "taskId", req.p("taskId", ""));
		return t == null ? StubServer.fail(1, "任务不存在") : StubServer.ok(t);
	}

	private static Object complete(Req req) {
		JsonObject t = StubServer.find("tasks", "taskId", req.p("taskId", ""));
		if (t == null) {
			return StubServer.fail(1, "任务不存在");
		}
		t.addProperty("status", "2");
		return StubServer.ok("");
	}

	/** Keeps one log row per recipient, so each recipient has a read state of their own. */
	private static Object addLog(Req req) {
		if (req.p("worked", "").isEmpty() || req.p("summarize", "").isEmpty() || req.p("receiverId", "").isEmpty()) {
			return StubServer.fail(1, "日志内容、接收人不能为空");
		}
		JsonObject creator = StubServer.find("users", "userId", s(StubServer.find("staffs", "staffId", req.p("creatorId", "")), "userId"));
		for (String receiver : req.p("receiverId").split(",")) {
			JsonObject log = new JsonObject();
			log.addProperty("id", String.valueOf(StubServer.nextId("record")));
			for (String f : new String[] { "type", "worked", "working", "plan", "summarize", "remark", "creatorId", "creatorName", "companyId" }) {
				log.addProperty(f, req.p(f, ""));
			}
			log.addProperty("creatorHeadPhoto", s(creator, "headPhoto"));
			log.addProperty("receiverId", receiver);
			log.addProperty("isRead", "0");
			log.addProperty("createTime", now());
			log.addProperty("commentTime", "");
			StubServer.list("records").add(log);
		}
		return StubServer.ok("");
	}

	/** Logs I wrote (creatorId) and/or those sent to me (receiverId), filtered by type, read state and time. */
	private static Object logs(Req req) {
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("records")) {
			JsonObject r = e.getAsJsonObject();
			boolean match = inTime(s(r, "createTime"), req.p("typeTime", ""), req.p("startTime", ""), req.p("stopTime", ""));
			for (String f : new String[] { "creatorId", "receiverId", "type", "isRead" }) {
				match &= req.p(f, "").isEmpty() || req.p(f).equals(s(r, f));
			}
			if (match) {
				hits.add(r);
			}
		}
		return StubServer.ok(page(hits, req.p("page", "1")));
	}

	private static Object read(Req req) {
		JsonObject r = StubServer.find("records", "id", req.p("id", ""));
		if (r == null) {
			return StubServer.fail(1, "日志不存在");
		}
		r.addProperty("isRead", "1");
		r.addProperty("commentTime", now());
		return StubServer.ok("");
	}

	/** The page (from 1) of the rows, newest first. */
	static JsonArray page(List<JsonObject> rows, String page) {
		JsonArray out = new JsonArray();
		int p = Math.max(1, Integer.parseInt(page));
		for (int i = rows.size() - 1 - (p - 1) * PAGE; i >= 0 && out.size() < PAGE; i--) {
			out.add(rows.get(i));
		}
		return out;
	}

	/** The time filters: yesterday, today, this week, this month, or a range of days (either end open). */
	static boolean inTime(String time, String typeTime, String start, String stop) {
		String day = time.length() >= 10 ? time.substring(0, 10) : time;
		Calendar c = Calendar.getInstance();
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		switch (typeTime) {
		case "today":
			return day.equals(d.format(c.getTime()));
		case "yesterday":
			c.add(Calendar.DAY_OF_MONTH, -1);
			return day.equals(d.format(c.getTime()));
		case "weekly":
			c.setFirstDayOfWeek(Calendar.MONDAY);
			c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			String monday = d.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 6);
			return day.compareTo(monday) >= 0 && day.compareTo(d.format(c.getTime())) <= 0;
		case "monthly":
			return day.startsWith(d.format(c.getTime()).substring(0, 7));
		case "other":
			return (start.length() < 10 || day.compareTo(start.substring(0, 10)) >= 0)
					&& (stop.length() < 10 || day.compareTo(stop.substring(0, 10)) <= 0);
		default:
			return true;
		}
	}
}
