/* Stand-in for the shop's server: accounts — logon, SMS codes for a forgotten password, password changes. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

final class AccountRoutes {
	private static final Random RANDOM = new Random();

	private AccountRoutes() {
	}

	static void register() {
		StubServer.route("logon.do", req -> {
			JsonObject user = StubServer.find("users", "mobile", req.p("mobile", ""));
			if (user == null) {
				return StubServer.fail(1010, "用户不存在");
			}
			if (!user.get("passwd").getAsString().equals(req.p("passwd"))) {
				return StubServer.fail(1011, "密码错误");
			}
			JsonObject info = user.deepCopy();
			info.remove("passwd");
			return StubServer.ok(info);
		});
		StubServer.route("sendCheckCodeByPwd.do", req -> {
			String account = req.p("account", "");
			if (StubServer.find("users", "mobile", account) == null) {
				return StubServer.fail(1010, "用户不存在");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			JsonObject row = new JsonObject();
			row.addProperty("account", account);
			row.addProperty("code", code);
			StubServer.list("smsCodes").add(row);
			// the SMS gateway's stand-in: the code is printed instead of sent
			System.out.println("SMS to " + account + ": " + code);
			return StubServer.ok("");
		});
		StubServer.route("updatePwdByOwner.do", req -> {
			String account = req.p("account", "");
			JsonObject user = StubServer.find("users", "mobile", account);
			JsonObject sms = null;
			for (int i = StubServer.list("smsCodes").size() - 1; i >= 0 && sms == null; i--) {
				JsonObject row = StubServer.list("smsCodes").get(i).getAsJsonObject();
				if (row.get("account").getAsString().equals(account)) {
					sms = row;
				}
			}
			if (user == null) {
				return StubServer.fail(1010, "用户不存在");
			}
			if (sms == null || !sms.get("code").getAsString().equals(req.p("authCode"))) {
				return StubServer.fail(1012, "验证码错误");
			}
			StubServer.list("smsCodes").remove(sms);
			user.addProperty("passwd", req.p("passwd"));
			return StubServer.ok("");
		});
		StubServer.route("updateUserByPwd.do", req -> {
			JsonObject user = StubServer.find("users", "mobile", req.p("account", ""));
			if (user == null) {
				return StubServer.fail(1010, "用户不存在");
			}
			if (!user.get("passwd").getAsString().equals(req.p("oldPasswd"))) {
				return StubServer.fail(1011, "原密码错误");
			}
			user.addProperty("passwd", req.p("passwd"));
			return StubServer.ok("");
		});
	}
}
