/*
 * Stand-in for the shop's server and its file store: the upload path that the Qiniu SDK (7.3.15) takes.
 * loadQiuniuParams.do hands out a key and a signed upload token; the SDK then asks the zone server
 * (uc.qbox.me /v2/query) for the upload host, posts the form upload (token, key, crc32, file) to that host,
 * and now and then posts its statistics to uplog.qbox.me /log/3. The kept file is served back at the URL
 * that loadQiuniuParams.do named. All these host names are in stubs/hosts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UploadRoutes {
	static final String ACCESS_KEY = "stub-access-key";
	static final String SECRET_KEY = "stub-secret-key";
	static final String BUCKET = "renrelio";
	/** the upload host that the zone reply names */
	static final String UP_HOST = "upload.qiniu.example";
	/** the bucket's domain: kept files are served at http://FILE_HOST/key */
	static final String FILE_HOST = "files.qiniu.example";

	private UploadRoutes() {
	}

	static void register() {
		StubServer.route("loadQiuniuParams.do", UploadRoutes::params);
		StubServer.route("/v2/query", UploadRoutes::zone);
		StubServer.route("/", UploadRoutes::formUpload);
		StubServer.route("/log/3", UploadRoutes::uplog);
		StubServer.route(FILE_HOST, UploadRoutes::file);
	}

	/** A new key under the company, its signed token and the URL the file will have. */
	private static Object params(Req req) throws Exception {
		String suffix = req.p("suffix", "jpg");
		String key = "c" + req.p("companyId", "0") + "/" + StubServer.nextId("upload") + "." + suffix;
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", BUCKET + ":" + key);
		policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
		String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
		JsonObject row = new JsonObject();
		row.addProperty("key", key);
		row.addProperty("token", ACCESS_KEY + ":" + sign(encoded) + ":" + encoded);
		row.addProperty("url", "http://" + FILE_HOST + "/" + key);
		StubServer.list("uploads").add(row);
		JsonObject msg = new JsonObject();
		msg.add("key", row.get("key"));
		msg.add("token", row.get("token"));
		msg.add("url", row.get("url"));
		return StubServer.ok(msg);
	}

	/** The zone of a bucket: its upload hosts. */
	private static Object zone(Req req) {
		if (!ACCESS_KEY.equals(req.p("ak")) || !BUCKET.equals(req.p("bucket"))) {
			return qiniu(612, error("no such bucket"));
		}
		JsonArray hosts = new JsonArray();
		hosts.add(UP_HOST);
		JsonObject main = new JsonObject();
		main.add("main", hosts);
		JsonObject up = new JsonObject();
		for (String kind : new String[] { "acc", "src", "old_acc", "old_src" }) {
			up.add(kind, main);
		}
		JsonObject zone = new JsonObject();
		zone.addProperty("ttl", 86400);
		zone.add("up", up);
		return qiniu(200, zone);
	}

	/** The form upload: checks the token and the crc32, keeps the file under its key. */
	private static Object formUpload(Req req) throws Exception {
		byte[] data = req.files.get("file");
		String token = req.p("token");
		JsonObject policy = policy(token);
		if (data == null || policy == null) {
			return qiniu(401, error("bad token"));
		}
		String scope = policy.get("scope").getAsString();
		String key = req.p("key");
		if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
			return qiniu(401, error("expired token"));
		}
		if (key == null || !scope.equals(BUCKET + ":" + key)) {
			return qiniu(403, error("key doesn't match with scope"));
		}
		CRC32 crc = new CRC32();
		crc.update(data);
		if (req.p("crc32") != null && Long.parseLong(req.p("crc32")) != crc.getValue()) {
			return qiniu(406, error("crc32 not match"));
		}
		JsonObject row = StubServer.find("uploads", "key", key);
		row.addProperty("hash", etag(data));
		row.addProperty("fsize", data.length);
		row.addProperty("data", Base64.getEncoder().encodeToString(data));
		JsonObject answer = new JsonObject();
		answer.addProperty("hash", row.get("hash").getAsString());
		answer.addProperty("key", key);
		return qiniu(200, answer);
	}

	/** The SDK's upload statistics: kept as lines, for a token this server signed. */
	private static Object uplog(Req req) {
		String auth = req.header("Authorization");
		if (auth == null || !auth.startsWith("UpToken ") || policy(auth.substring(8)) == null) {
			return qiniu(401, error("bad token"));
		}
		JsonArray lines = StubServer.list("uplog");
		for (String line : new String(req.body, StandardCharsets.UTF_8).split("\n")) {
			if (!line.trim().isEmpty()) {
				lines.add(line);
			}
		}
		return qiniu(200, new JsonObject());
	}

	/** A kept file, at the URL that loadQiuniuParams.do named. */
	private static Object file(Req req) {
		JsonObject row = StubServer.find("uploads", "key", req.path.substring(1));
		if (row == null || !row.has("data")) {
			return new StubServer.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		}
		String key = row.get("key").getAsString();
		String type = key.endsWith(".amr") ? "audio/amr" : key.endsWith(".png") ? "image/png" : "image/jpeg";
		return new StubServer.Raw(200, type, Base64.getDecoder().decode(row.get("data").getAsString()));
	}

	/** The policy of a token that this server signed, or null. */
	private static JsonObject policy(String token) {
		String[] parts = token == null ? new String[0] : token.split(":");
		try {
			if (parts.length == 3 && ACCESS_KEY.equals(parts[0]) && sign(parts[2]).equals(parts[1])) {
				return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	private static String sign(String encodedPolicy) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return b64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
	}

	/** Qiniu's etag: 0x16 and the SHA-1 of the data; above 4 MB, 0x96 and the SHA-1 of the blocks' SHA-1s. */
	private static String etag(byte[] data) throws Exception {
		int block = 4 << 20;
		MessageDigest sha = MessageDigest.getInstance("SHA-1");
		byte prefix = 0x16;
		if (data.length <= block) {
			sha.update(data);
		} else {
			prefix = (byte) 0x96;
			for (int off = 0; off < data.length; off += block) {
				sha.update(MessageDigest.getInstance("SHA-1").digest(java.util.Arrays.copyOfRange(data, off, Math.min(data.length, off + block))));
			}
		}
		byte[] out = new byte[21];
		out[0] = prefix;
		System.arraycopy(sha.digest(), 0, out, 1, 20);
		return b64(out);
	}

	private static String b64(byte[] data) {
		return Base64.getUrlEncoder().encodeToString(data);
	}

	private static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return o;
	}

	/** An answer as the Qiniu servers give it: JSON with a request id. */
	private static StubServer.Raw qiniu(int status, JsonObject body) {
		StubServer.Raw raw = new StubServer.Raw(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
		raw.headers.put("X-Reqid", "stub" + StubServer.nextId("reqid"));
		return raw;
	}
}
