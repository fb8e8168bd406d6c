/* Stand-in for the shop's server: the main screen — my stores (with my department, role and staff id in each) and the banners. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MainRoutes {
	private MainRoutes() {
	}

	static void register() {
		StubServer.route("showHome.do", req -> {
			String userId = req.p("userId", "");
			JsonObject user = StubServer.find("users", "userId", userId);
			if (user == null) {
				return StubServer.fail(1010, "用户不存在");
			}
			JsonArray companys = new JsonArray();
			for (JsonElement e : StubServer.list("staffs")) {
				JsonObject staff = e.getAsJsonObject();
				if (!staff.get("userId").getAsString().equals(userId)) {
					continue;
				}
				JsonObject company = StubServer.find("companys", "companyId", staff.get("companyId").getAsString());
				JsonObject department = StubServer.find("departments", "departmentId", staff.get("departmentId").getAsString());
				JsonObject role = StubServer.find("roles", "roleId", staff.get("roleId").getAsString());
				JsonObject row = new JsonObject();
				row.addProperty("companyId", company.get("companyId").getAsString());
				row.addProperty("companyName", company.get("companyName").getAsString());
				row.addProperty("type", company.get("type").getAsString());
				row.addProperty("csTel", company.get("csTel").getAsString());
				row.addProperty("kefu", company.get("kefu").getAsString());
				row.addProperty("imTeamer", company.get("imTeamer").getAsString());
				row.addProperty("departmentId", department.get("departmentId").getAsString());
				row.addProperty("departmentName", department.get("departmentName").getAsString());
				row.addProperty("staffId", staff.get("staffId").getAsString());
				row.addProperty("staffName", user.get("name").getAsString());
				row.addProperty("roleId", role.get("roleId").getAsString());
				row.addProperty("roleName", role.get("roleName").getAsString());
				row.addProperty("userId", userId);
				companys.add(row);
			}
			JsonObject msg = new JsonObject();
			msg.add("companys", companys);
			msg.add("banners", StubServer.list("banners").deepCopy());
			return StubServer.ok(msg);
		});
	}
}
