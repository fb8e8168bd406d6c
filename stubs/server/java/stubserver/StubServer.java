/*
 * Stand-in for the shop's server, which can't be had: a small in-process HTTP and HTTPS server on this
 * machine (the address that stubs/hosts gives the app's host names), routing by the last path segment so
 * that one handler serves an operation under every prefix the code uses. State lives in memory as JSON,
 * seeded from stubs/server/seed.json. Every answer is computed from that state and the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** One operation: answers a request, usually with {@link #ok} or {@link #fail}. */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** A raw answer: bytes with their content type (pages, images, uploaded files). */
	public static final class Raw {
		final String type;
		final byte[] body;
		final int status;
		/** extra answer headers */
		public final Map<String, String> headers = new java.util.HashMap<String, String>();

		public Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public Raw(String type, String body) {
			this(200, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<String, Handler>();
	/** The operations asked for over plain HTTP, by last path segment, since the last reset. */
	public static final Set<String> PLAIN = ConcurrentHashMap.newKeySet();
	private static JsonObject db;
	private static boolean started;

	private StubServer() {
	}

	/** Starts the server once per JVM (and loads the seed). */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		reset();
		Routes.registerAll();
		InetAddress address = InetAddress.getByName("api.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 64);
		http.createContext("/", StubServer::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String keystore = System.getProperty("test.server.keystore", "target/test-tls/server.p12");
		if (Files.exists(Paths.get(keystore))) {
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 64);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", StubServer::serve);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		started = true;
	}

	/** Forgets everything kept and loads the seed again. */
	public static synchronized void reset() throws Exception {
		String seed = System.getProperty("stub.seed", "stubs/server/seed.json");
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(in).getAsJsonObject();
		}
		PLAIN.clear();
		ContactsRoutes.chatGroups();
	}

	/** Registers the handler of one operation, named by its last path segment ("logon.do"), else by its whole path ("/v2/query"), else by the host it serves ("files.qiniu.example"). */
	public static void route(String name, Handler handler) {
		ROUTES.put(name, handler);
	}

	/** The server's whole state. */
	public static synchronized JsonObject db() {
		return db;
	}

	/** A kept list by name, made empty when the seed has none. */
	public static synchronized JsonArray list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** The first row of a list whose field has the value, or null. */
	public static synchronized JsonObject find(String listName, String field, String value) {
		for (JsonElement e : list(listName)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A new id for a kind of row, above every id the seed holds. */
	public static synchronized int nextId(String kind) {
		JsonObject ids = db.has("_ids") ? db.getAsJsonObject("_ids") : new JsonObject();
		db.add("_ids", ids);
		int next = ids.has(kind) ? ids.get(kind).getAsInt() + 1 : 1000;
		ids.addProperty(kind, next);
		return next;
	}

	/** {"code":0,"msg":data} */
	public static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.add("msg", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return o;
	}

	/** {"code":code,"msg":message} */
	public static JsonObject fail(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", message);
		return o;
	}

	private static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (!(ex instanceof HttpsExchange)) {
				PLAIN.add(name);
			}
			Handler handler = ROUTES.get(name);
			if (handler == null) {
				handler = ROUTES.get(path);
			}
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			if (handler == null) {
				handler = ROUTES.get(host);
			}
			Object answer;
			int status = 200;
			String type = "application/json;charset=utf-8";
			byte[] body;
			if (handler == null) {
				System.out.println("stubs/server: no route for " + path);
				status = 404;
				body = ("no route " + path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else {
				Req req = new Req(ex);
				synchronized (StubServer.class) {
					answer = handler.handle(req);
				}
				if (answer instanceof Raw) {
					Raw raw = (Raw) answer;
					status = raw.status;
					type = raw.type;
					body = raw.body;
					for (Map.Entry<String, String> h : raw.headers.entrySet()) {
						ex.getResponseHeaders().set(h.getKey(), h.getValue());
					}
				} else {
					body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				byte[] body = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, body.length);
				ex.getResponseBody().write(body);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}
}
