/* Stand-in for the shop's server: contacts — departments and their staff, member info, friends, groups, group notices. */
package stubserver;

import com.easemob.chat.EMGroupManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class ContactsRoutes {
	private ContactsRoutes() {
	}

	/** The seed's groups, made in the chat service under their ids, as the real server's groups are there. */
	static void chatGroups() {
		for (JsonElement e : StubServer.list("groups")) {
			JsonObject g = e.getAsJsonObject();
			List<String> members = new ArrayList<String>();
			for (JsonElement m : g.getAsJsonArray("members")) {
				members.add(m.getAsString());
			}
			EMGroupManager.createGroupOnService(g.get("groupId").getAsString(), g.get("groupName").getAsString(), g.get("owner").getAsString(),
					members.toArray(new String[0]));
		}
	}

	static void register() {
		// the enterprise's departments (a store's are those of the company it hangs under), each with the stores
		// (companys whose parentId is the department) under it
		StubServer.route("loadDepartmentByCompanyId.do", req -> {
			String companyId = req.p("companyId", "");
			JsonObject parent = StubServer.find("departments", "departmentId", s(StubServer.find("companys", "companyId", companyId), "parentId"));
			if (parent != null) {
				companyId = s(parent, "companyId");
			}
			// one tree: the company at its root, its departments below it (item), each with its stores
			JsonObject company = StubServer.find("companys", "companyId", companyId);
			JsonObject root = new JsonObject();
			root.addProperty("departmentId", companyId);
			root.addProperty("departmentName", s(company, "companyName"));
			root.addProperty("usersCounts", staffOf(companyId).size());
			root.add("storeInfo", new JsonArray());
			JsonArray departments = new JsonArray();
			root.add("item", departments);
			JsonArray out = new JsonArray();
			out.add(root);
			for (JsonObject d : rows("departments", "companyId", companyId)) {
				JsonObject info = new JsonObject();
				info.addProperty("departmentId", s(d, "departmentId"));
				info.addProperty("departmentName", s(d, "departmentName"));
				info.addProperty("usersCounts", staffOf(s(d, "departmentId")).size());
				JsonArray stores = new JsonArray();
				for (JsonObject c : rows("companys", "parentId", s(d, "departmentId"))) {
					JsonObject store = new JsonObject();
					store.addProperty("name", s(c, "companyName"));
					store.addProperty("storeId", s(c, "companyId"));
					store.addProperty("parentId", s(d, "departmentId"));
					store.addProperty("userCounts", staffOf(s(c, "companyId")).size());
					stores.add(store);
				}
				info.add("storeInfo", stores);
				info.add("item", new JsonArray());
				departments.add(info);
			}
			return StubServer.ok(out);
		});
		// the staff of a department or of a store, marked as the asker's friends or not
		StubServer.route("loadUserByDepartmentId.do", req -> {
			JsonArray out = new JsonArray();
			for (JsonObject staff : staffOf(req.p("departmentId", ""))) {
				out.add(staffInfo(staff, req.p("imUser", "")));
			}
			return StubServer.ok(out);
		});
		// one member's info (imUser), or the users whose mobile or name holds temp (within departmentId if given)
		StubServer.route("queryUserInfoByOwner.do", req -> {
			String owner = req.p("owner", "");
			JsonArray out = new JsonArray();
			String temp = req.p("temp");
			if (temp == null) {
				JsonObject user = StubServer.find("users", "imUser", req.p("imUser", ""));
				if (user == null) {
					return StubServer.fail(1010, "用户不存在");
				}
				JsonObject staff = staffRow(s(user, "userId"), req.p("companyId", ""));
				JsonObject info = staffInfo(staff, owner);
				info.addProperty("companyId", s(staff, "companyId"));
				info.addProperty("companyName", s(StubServer.find("companys", "companyId", s(staff, "companyId")), "companyName"));
				info.addProperty("roleName", s(StubServer.find("roles", "roleId", s(staff, "roleId")), "roleName"));
				out.add(info);
				return StubServer.ok(out);
			}
			String departmentId = req.p("departmentId", "");
			for (JsonElement e : StubServer.list("users")) {
				JsonObject user = e.getAsJsonObject();
				if (!s(user, "mobile").contains(temp) && !s(user, "name").contains(temp)) {
					continue;
				}
				JsonObject staff = staffRow(s(user, "userId"), "");
				if (!departmentId.isEmpty()) {
					staff = null;
					for (JsonObject row : staffOf(departmentId)) {
						if (s(row, "userId").equals(s(user, "userId"))) {
							staff = row;
						}
					}
				}
				if (staff != null) {
					JsonObject info = staffInfo(staff, owner);
					info.addProperty("companyName", s(StubServer.find("companys", "companyId", s(staff, "companyId")), "companyName"));
					out.add(info);
				}
			}
			return StubServer.ok(out);
		});

		StubServer.route("loadFriendsByOwner.do", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : StubServer.list("users")) {
				JsonObject user = e.getAsJsonObject();
				if (isFriend(req.p("imUser", ""), s(user, "imUser"))) {
					JsonObject info = new JsonObject();
					for (String key : new String[] { "name", "mobile", "headPhoto", "imUser" }) {
						info.addProperty(key, s(user, key));
					}
					out.add(info);
				}
			}
			return StubServer.ok(out);
		});
		// 10001: already friends; 10003: not friends
		StubServer.route("checkFriendsByOwner.do", req -> isFriend(req.p("owner", ""), req.p("imUser", ""))
				? StubServer.fail(10001, "已经是好友") : StubServer.fail(10003, "不是好友"));
		StubServer.route("addFriendByOwner.do", req -> {
			String owner = req.p("owner", "");
			String imUser = req.p("imUser", "");
			if (isFriend(owner, imUser)) {
				return StubServer.fail(10001, "已经是好友");
			}
			if (owner.equals(imUser) || StubServer.find("users", "imUser", imUser) == null) {
				return StubServer.fail(10002, "不能添加该好友");
			}
			JsonObject row = new JsonObject();
			row.addProperty("owner", owner);
			row.addProperty("imUser", imUser);
			StubServer.list("friends").add(row);
			return StubServer.ok("");
		});
		StubServer.route("deleteFriendByOwner.do", req -> {
			JsonObject row = friendRow(req.p("owner", ""), req.p("imUser", ""));
			if (row == null) {
				return StubServer.fail(10003, "不是好友");
			}
			StubServer.list("friends").remove(row);
			return StubServer.ok("");
		});

		StubServer.route("createGroup.do", req -> {
			JsonObject group = new JsonObject();
			// the group is made in the chat service too, which gives its id
			group.addProperty("groupId", EMGroupManager.createGroupOnService(null, req.p("groupName", ""), req.p("owner", ""),
					Arrays.stream(req.p("imUsers", "").split(",")).filter(s -> !s.isEmpty()).toArray(String[]::new)));
			for (String key : new String[] { "groupName", "desc", "owner", "companyId", "headPhoto", "backPhoto" }) {
				group.addProperty(key, req.p(key, ""));
			}
			group.addProperty("typeId", Integer.parseInt(req.p("typeId", "0")));
			group.addProperty("createTime", now());
			JsonArray members = new JsonArray();
			members.add(req.p("owner", ""));
			for (String imUser : req.p("imUsers", "").split(",")) {
				if (!imUser.isEmpty() && !members.contains(new JsonPrimitive(imUser))) {
					members.add(imUser);
				}
			}
			group.add("members", members);
			StubServer.list("groups").add(group);
			return StubServer.ok(groupInfo(group));
		});
		StubServer.route("addGroupUsers.do", req -> {
			JsonObject group = StubServer.find("groups", "groupId", req.p("groupId", ""));
			if (group == null) {
				return StubServer.fail(1020, "群不存在");
			}
			for (String imUser : req.p("imUsers", "").split(",")) {
				if (!imUser.isEmpty() && !group.getAsJsonArray("members").contains(new JsonPrimitive(imUser))) {
					group.getAsJsonArray("members").add(imUser);
				}
			}
			return StubServer.ok("");
		});
		StubServer.route("deleteGroupUsers.do", req -> {
			JsonObject group = StubServer.find("groups", "groupId", req.p("groupId", ""));
			if (group == null) {
				return StubServer.fail(1020, "群不存在");
			}
			for (String imUser : req.p("imUsers", "").split(",")) {
				group.getAsJsonArray("members").remove(new JsonPrimitive(imUser));
			}
			return StubServer.ok("");
		});
		StubServer.route("deleteGroup.do", req -> {
			JsonObject group = StubServer.find("groups", "groupId", req.p("groupId", ""));
			if (group == null) {
				return StubServer.fail(1020, "群不存在");
			}
			StubServer.list("groups").remove(group);
			return StubServer.ok("");
		});
		// my groups (imUser), or the public groups (typeId 1) whose name holds groupName
		StubServer.route("queryGroup.do", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : StubServer.list("groups")) {
				JsonObject group = e.getAsJsonObject();
				boolean mine = req.p("imUser") != null
						&& group.getAsJsonArray("members").contains(new JsonPrimitive(req.p("imUser")));
				boolean found = req.p("imUser") == null && s(group, "typeId").equals(req.p("typeId", "1"))
						&& s(group, "groupName").contains(req.p("groupName", ""));
				if (mine || found) {
					out.add(groupInfo(group));
				}
			}
			return StubServer.ok(page(out, req.p("page", "1"), req.p("pageSize", "10")));
		});
		StubServer.route("loadImGroupOfType.do", req -> {
			JsonArray groups = new JsonArray();
			for (JsonObject group : rows("groups", "typeId", "1")) {
				groups.add(groupInfo(group));
			}
			JsonObject out = new JsonObject();
			out.add("imGroups", groups);
			return StubServer.ok(out);
		});
		StubServer.route("getGroupByGroupId.do", req -> {
			JsonObject group = StubServer.find("groups", "groupId", req.p("groupId", ""));
			return group == null ? StubServer.fail(1020, "群不存在") : StubServer.ok(groupInfo(group));
		});
		StubServer.route("queryGroupUsers.do", req -> {
			JsonObject group = StubServer.find("groups", "groupId", req.p("groupId", ""));
			if (group == null) {
				return StubServer.fail(1020, "群不存在");
			}
			JsonArray out = new JsonArray();
			for (JsonElement m : group.getAsJsonArray("members")) {
				JsonObject user = StubServer.find("users", "imUser", m.getAsString());
				if (user != null) {
					JsonObject info = new JsonObject();
					for (String key : new String[] { "imUser", "name", "headPhoto" }) {
						info.addProperty(key, s(user, key));
					}
					out.add(info);
				}
			}
			return StubServer.ok(out);
		});
		// the head images a new group can take, served below
		StubServer.route("loadCompanyHeadphoto.do", req -> {
			JsonArray photos = new JsonArray();
			for (JsonElement e : StubServer.list("groupHeadphotos")) {
				JsonObject photo = new JsonObject();
				photo.addProperty("id", s(e.getAsJsonObject(), "id"));
				photo.addProperty("img", "http://app.example/shanghuserver/im/" + s(e.getAsJsonObject(), "file"));
				photos.add(photo);
			}
			JsonObject out = new JsonObject();
			out.add("headphotos", photos);
			return StubServer.ok(out);
		});
		for (JsonElement e : StubServer.list("groupHeadphotos")) {
			JsonObject photo = e.getAsJsonObject();
			StubServer.route(s(photo, "file"), req -> new StubServer.Raw(200, "image/png", png(Integer.parseInt(s(photo, "color"), 16))));
		}

		StubServer.route("createOrUpdateGroupNotice.do", req -> {
			if (StubServer.find("groups", "groupId", req.p("groupId", "")) == null) {
				return StubServer.fail(1020, "群不存在");
			}
			JsonObject notice = new JsonObject();
			notice.addProperty("id", String.valueOf(StubServer.nextId("groupNotice")));
			for (String key : new String[] { "groupId", "groupName", "owner", "title", "context", "img" }) {
				notice.addProperty(key, req.p(key, ""));
			}
			notice.addProperty("userName", s(StubServer.find("users", "imUser", req.p("owner", "")), "name"));
			notice.addProperty("createTime", now());
			StubServer.list("groupNotices").add(notice);
			JsonArray out = new JsonArray();
			out.add(notice);
			return StubServer.ok(out);
		});
		// the group's notices, newest first, 20 a page
		StubServer.route("loadGroupNoticeList.do", req -> {
			JsonArray out = new JsonArray();
			List<JsonObject> notices = rows("groupNotices", "groupId", req.p("groupId", ""));
			for (int i = notices.size() - 1; i >= 0; i--) {
				out.add(notices.get(i));
			}
			return StubServer.ok(page(out, req.p("page", "1"), "20"));
		});
	}

	private static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static List<JsonObject> rows(String list, String field, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list(list)) {
			if (s(e.getAsJsonObject(), field).equals(value)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The staff rows of a department or a store (one row a person). */
	private static List<JsonObject> staffOf(String id) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<String> seen = new ArrayList<String>();
		for (JsonElement e : StubServer.list("staffs")) {
			JsonObject staff = e.getAsJsonObject();
			if ((s(staff, "departmentId").equals(id) || s(staff, "companyId").equals(id)) && !seen.contains(s(staff, "userId"))) {
				seen.add(s(staff, "userId"));
				out.add(staff);
			}
		}
		return out;
	}

	/** A user's staff row in the company, else their first one. */
	private static JsonObject staffRow(String userId, String companyId) {
		JsonObject first = null;
		for (JsonObject staff : rows("staffs", "userId", userId)) {
			if (s(staff, "companyId").equals(companyId)) {
				return staff;
			}
			first = first == null ? staff : first;
		}
		return first;
	}

	private static JsonObject staffInfo(JsonObject staff, String owner) {
		JsonObject user = StubServer.find("users", "userId", s(staff, "userId"));
		JsonObject info = new JsonObject();
		for (String key : new String[] { "userId", "imUser", "name", "mobile", "headPhoto" }) {
			info.addProperty(key, s(user, key));
		}
		info.addProperty("departmentName", s(StubServer.find("departments", "departmentId", s(staff, "departmentId")), "departmentName"));
		info.addProperty("isFriend", isFriend(owner, s(user, "imUser")) ? "1" : "0");
		// a member's id, as the task and work-log screens send and compare it, is the staff id
		info.addProperty("userId", s(staff, "staffId"));
		return info;
	}

	private static JsonObject friendRow(String a, String b) {
		for (JsonElement e : StubServer.list("friends")) {
			JsonObject row = e.getAsJsonObject();
			if (s(row, "owner").equals(a) && s(row, "imUser").equals(b) || s(row, "owner").equals(b) && s(row, "imUser").equals(a)) {
				return row;
			}
		}
		return null;
	}

	/** Friendship goes both ways. */
	private static boolean isFriend(String a, String b) {
		return friendRow(a, b) != null;
	}

	private static JsonObject groupInfo(JsonObject group) {
		JsonObject info = new JsonObject();
		for (String key : new String[] { "groupId", "groupName", "desc", "owner", "headPhoto", "backPhoto", "createTime" }) {
			info.addProperty(key, s(group, key));
		}
		info.addProperty("typeId", group.get("typeId").getAsInt());
		info.addProperty("isPublic", group.get("typeId").getAsInt() == 1);
		info.addProperty("appRoval", true);
		info.addProperty("maxUsers", "200");
		info.addProperty("usersCount", group.getAsJsonArray("members").size());
		JsonObject owner = StubServer.find("users", "imUser", s(group, "owner"));
		info.addProperty("userName", s(owner, "name"));
		info.addProperty("userHeadPhoto", s(owner, "headPhoto"));
		return info;
	}

	private static JsonArray page(JsonArray all, String page, String pageSize) {
		int size = Integer.parseInt(pageSize);
		int from = (Integer.parseInt(page) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A 48x48 PNG of one colour. */
	private static byte[] png(int rgb) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 48; y++) {
			raw.write(0);
			for (int x = 0; x < 48; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buf = new byte[65536];
		byte[] idat = Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("ISO-8859-1");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
