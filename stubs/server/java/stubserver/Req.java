/* Stand-in for the shop's server: one request, its query, form and multipart fields and files. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Req {
	public final String path;
	public final String host;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final byte[] body;
	private JsonObject json;
	private final Headers headers;

	Req(HttpExchange ex) throws Exception {
		path = ex.getRequestURI().getPath();
		host = ex.getRequestHeaders().getFirst("Host");
		headers = ex.getRequestHeaders();
		form(ex.getRequestURI().getRawQuery());
		body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** A field sent in the query, the form, or inside the strJson body. */
	public String p(String name) {
		if (params.containsKey(name)) {
			return params.get(name);
		}
		JsonElement e = json().get(name);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A field, or the given value when it is missing or empty. */
	public String p(String name, String orElse) {
		String v = p(name);
		return v == null || v.isEmpty() ? orElse : v;
	}

	/** A request header, or null. */
	public String header(String name) {
		return headers.getFirst(name);
	}

	/** The strJson field parsed (empty when absent). */
	public JsonObject json() {
		if (json == null) {
			String s = params.get("strJson");
			json = s == null || s.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
		}
		return json;
	}

	private void form(String raw) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void multipart(String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[next - 2 - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = attribute(head, "name");
			if (attribute(head, "filename") != null) {
				files.put(name, content);
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
