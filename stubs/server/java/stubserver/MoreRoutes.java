/*
 * Stand-in for the shop's server, the More tab's area: my head photo, my service orders (list and status),
 * the help, service agreement, report and banner pages that the app opens in a WebView, and the QR code
 * image holding the app's download address (drawn with ZXing).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class MoreRoutes {
	static final int PAGE_SIZE = 10;

	private MoreRoutes() {
	}

	static void register() {
		StubServer.route("updateHeadPhotoByOwner.do", MoreRoutes::updateHeadPhoto);
		StubServer.route("loadCompanyOrderList.do", MoreRoutes::orderList);
		StubServer.route("updateCompanyOrderByStatus.do", MoreRoutes::updateOrderStatus);
		StubServer.route("helpCenter.html", req -> page("帮助中心", helpBody()));
		StubServer.route("service.html", req -> page("服务协议", serviceBody()));
		StubServer.route("showReportHome.do", MoreRoutes::report);
		StubServer.route("banner.html", MoreRoutes::banner);
		StubServer.route("code.png", req -> new StubServer.Raw(200, "image/png", qr(StubServer.db().get("appDownloadUrl").getAsString())));
	}

	/** strJson {imUser, headPhoto}: keeps the head photo of that account ("" restores the default). */
	static Object updateHeadPhoto(Req req) {
		JsonObject user = StubServer.find("users", "imUser", req.p("imUser", ""));
		if (user == null) {
			return StubServer.fail(1010, "用户不存在");
		}
		user.addProperty("headPhoto", req.p("headPhoto", ""));
		JsonObject msg = new JsonObject();
		msg.addProperty("headPhoto", user.get("headPhoto").getAsString());
		return StubServer.ok(msg);
	}

	/** strJson {creatorId, page}: that staff's orders that are not cancelled, newest first, 10 a page. */
	static Object orderList(Req req) {
		List<JsonObject> rows = ordersOf(req.p("creatorId", ""));
		rows.removeIf(o -> "-1".equals(o.get("status").getAsString()));
		rows.sort((a, b) -> b.get("creatTime").getAsString().compareTo(a.get("creatTime").getAsString()));
		int page = Math.max(1, Integer.parseInt(req.p("page", "1")));
		JsonArray msg = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JsonObject o = rows.get(i);
			JsonObject out = new JsonObject();
			for (String f : new String[] { "id", "goodsName", "creatTime", "payStatus", "totalMoney" }) {
				out.add(f, o.get(f));
			}
			msg.add(out);
		}
		return StubServer.ok(msg);
	}

	/** strJson {id, status}: "-1" cancels; only an unpaid order that is not cancelled may change. */
	static Object updateOrderStatus(Req req) {
		JsonObject order = StubServer.find("companyOrders", "id", req.p("id", ""));
		if (order == null) {
			return StubServer.fail(1, "订单不存在");
		}
		if (!"0".equals(order.get("payStatus").getAsString())) {
			return StubServer.fail(1, "订单已支付，不能取消");
		}
		if ("-1".equals(order.get("status").getAsString())) {
			return StubServer.fail(1, "订单已取消");
		}
		order.addProperty("status", req.p("status", ""));
		return StubServer.ok("");
	}

	/** ?userId=: that staff's service orders, counted and summed by pay status. */
	static Object report(Req req) {
		int paid = 0, unpaid = 0;
		BigDecimal paidSum = BigDecimal.ZERO, unpaidSum = BigDecimal.ZERO;
		for (JsonObject o : ordersOf(req.p("userId", ""))) {
			if ("-1".equals(o.get("status").getAsString())) {
				continue;
			}
			BigDecimal money = new BigDecimal(o.get("totalMoney").getAsString());
			if ("0".equals(o.get("payStatus").getAsString())) {
				unpaid++;
				unpaidSum = unpaidSum.add(money);
			} else {
				paid++;
				paidSum = paidSum.add(money);
			}
		}
		JsonObject c = StubServer.find("companys", "companyId", req.p("companyId", ""));
		return page("我的报表", (c == null ? "" : "<p>" + esc(c.get("companyName").getAsString()) + "</p>") + "<p>已付订单：" + paid + "，金额 " + paidSum + "</p><p>待付订单：" + unpaid + "，金额 " + unpaidSum + "</p>");
	}

	/** ?id=: a banner's page; its jumpTo() hands the banner's goods to the app's "czj" interface. */
	static Object banner(Req req) {
		JsonObject b = StubServer.find("banners", "id", req.p("id", ""));
		if (b == null) {
			return new StubServer.Raw(404, "text/plain", new byte[0]);
		}
		String goods = b.get("goods").toString();
		return page(b.get("title").getAsString(), "<p>" + esc(b.getAsJsonObject("goods").get("goodsName").getAsString()) + "</p>"
				+ "<script>var goods = " + goods + ";\nfunction jumpTo(){ czj.getGoodsInfo(JSON.stringify(goods)); }</script>");
	}

	/** Every store with its customer-service number. */
	private static String helpBody() {
		StringBuilder b = new StringBuilder("<p>如有问题，请联系门店客服：</p><ul>");
		for (JsonElement e : StubServer.list("companys")) {
			JsonObject c = e.getAsJsonObject();
			b.append("<li>").append(esc(c.get("companyName").getAsString())).append(" ").append(esc(c.get("csTel").getAsString())).append("</li>");
		}
		return b.append("</ul>").toString();
	}

	/** The agreement between the user and the head store (the one under no other). */
	private static String serviceBody() {
		String head = "";
		for (JsonElement e : StubServer.list("companys")) {
			if (!e.getAsJsonObject().has("parentId")) {
				head = e.getAsJsonObject().get("companyName").getAsString();
			}
		}
		return "<p>本协议由您与" + esc(head) + "共同订立。</p>";
	}

	private static List<JsonObject> ordersOf(String creatorId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.list("companyOrders")) {
			if (creatorId.equals(e.getAsJsonObject().get("creatorId").getAsString())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private static StubServer.Raw page(String title, String body) {
		return new StubServer.Raw("text/html;charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A PNG of the QR code holding text. */
	static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
