/*
 * Stand-in for the shop's server: the car and customer operations that the car screens call. Brands, series and
 * models come from the seed ("carBrands", each brand holding its series, each series its models); check items from
 * "carCheckTypes" (each type holding its items); customers and their cars from the kept lists "customers" and "cars".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CarRoutes {
	private CarRoutes() {
	}

	static void register() {
		StubServer.route("loadCarBrands.do", req -> StubServer.ok(strip(StubServer.list("carBrands"), "series")));
		StubServer.route("loadCarSeries.do", req -> {
			JsonObject brand = StubServer.find("carBrands", "brandId", req.p("brandId", ""));
			return brand == null ? StubServer.fail(1, "品牌不存在") : StubServer.ok(strip(brand.getAsJsonArray("series"), "models"));
		});
		StubServer.route("loadCarModels.do", req -> {
			for (JsonElement b : StubServer.list("carBrands")) {
				JsonObject series = find(b.getAsJsonObject().getAsJsonArray("series"), "seriesId", req.p("seriesId", ""));
				if (series != null) {
					return StubServer.ok(series.getAsJsonArray("models"));
				}
			}
			return StubServer.fail(1, "车系不存在");
		});
		StubServer.route("loadCarCheckItems.do", req -> {
			JsonObject type = StubServer.find("carCheckTypes", "typeId", req.p("typeId", ""));
			if (type == null) {
				return StubServer.fail(1, "检查类型不存在");
			}
			JsonArray items = new JsonArray();
			for (JsonElement e : type.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject().deepCopy();
				item.addProperty("checkResult", "");
				item.addProperty("markers", "");
				items.add(item);
			}
			return StubServer.ok(items);
		});
		StubServer.route("loadCompanyCarList.do", CarRoutes::carList);
		StubServer.route("loadCustomerBaseInfo.do", CarRoutes::customerBaseInfo);
	}

	/** The cars kept for a customer, a page of "line" rows. */
	private static Object carList(Req req) {
		String customerId = req.p("customerId", "");
		int page = Integer.parseInt(req.p("page", "1"));
		int line = Integer.parseInt(req.p("line", "10"));
		JsonArray mine = new JsonArray();
		for (JsonElement e : StubServer.list("cars")) {
			if (customerId.equals(e.getAsJsonObject().get("customerId").getAsString())) {
				mine.add(e);
			}
		}
		JsonArray pageRows = new JsonArray();
		for (int i = (page - 1) * line; i < Math.min(mine.size(), page * line); i++) {
			pageRows.add(mine.get(i));
		}
		return StubServer.ok(pageRows);
	}

	/** A customer of the company by mobile, or null when the company has none with it. */
	private static Object customerBaseInfo(Req req) {
		String companyId = req.p("companyId", "");
		String mobile = req.p("customerMobile", "");
		for (JsonElement e : StubServer.list("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (companyId.equals(c.get("companyId").getAsString()) && mobile.equals(c.get("customerMobile").getAsString())) {
				JsonObject info = new JsonObject();
				for (String field : new String[] { "customerId", "chezhuId", "customerName", "customerBirthday" }) {
					info.add(field, c.get(field));
				}
				return StubServer.ok(info);
			}
		}
		return StubServer.ok(null);
	}

	/** Copies of the rows without the nested list. */
	private static JsonArray strip(JsonArray rows, String nested) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject().deepCopy();
			row.remove(nested);
			out.add(row);
		}
		return out;
	}

	private static JsonObject find(JsonArray rows, String field, String value) {
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
