/*
 * Stand-in for the app's backend (the hosts 203.0.113.10:8080, api.example, app.courses.example,
 * cdn.example and the chat cloud): one loopback HTTP server that the app reaches through the
 * http.proxyHost / http.proxyPort system properties. Not part of the app.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

	/** One request as the routes see it: its path (no host), its form or query fields, its files. */
	public static final class Request {
		public final String host;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Request(String host, String path) {
			this.host = host;
			this.path = path;
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	/** A route answers a request; the result is written as it is (byte[] for media, else JSON text). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<>();

	private BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
	}

	/** Starts a server and points the http.proxyHost/http.proxyPort properties at it. */
	public static BackendServer start() throws IOException {
		BackendServer s = new BackendServer();
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Adds a route for a path such as "/user/tmbLogin" (the host is not part of it); "*" answers other paths (null: 404). */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	private void serve(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		Request req = new Request(host, uri.getPath());
		Object out;
		int status = 200;
		try {
			parseForm(uri.getRawQuery(), req.params);
			readBody(ex, req);
			Route r = routes.getOrDefault(req.path, routes.get("*"));
			out = r == null ? null : r.handle(req);
			if (out == null) {
				status = 404;
				out = "{\"code\":404,\"message\":\"no such endpoint\",\"data\":\"\"}";
			}
		} catch (Exception e) {
			status = 500;
			out = "{\"code\":500,\"message\":\"" + e + "\",\"data\":\"\"}";
		}
		byte[] bytes = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static void readBody(HttpExchange ex, Request req) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (body.length == 0 || type == null) {
			return;
		}
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			parseMultipart(body, boundary, req);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				req.files.put(name.group(1), raw);
			} else {
				req.params.put(name.group(1), new String(raw, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
