// Stand-in for the school's "wisdomcampus_app" server, for local runs and tests (not the real server).
package com.jaldaria.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the school's "wisdomcampus_app" server, for local runs and tests. It serves the
 * app's endpoints (ACTION.do) and files under /wisdomcampus_app/ on 127.0.0.1, from the data of
 * seed.json held in memory per instance (see CampusData).
 */
public class CampusServer {
	static final String ROOT = "/wisdomcampus_app/";
	static final int DEFAULT_PORT = 9997;

	private final HttpServer server;
	private final ExecutorService pool;
	private final CampusData data;

	/** One request: its parameters (query, form or multipart text parts), its files and this server's base URL. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		final String base;

		Req(String base) {
			this.base = base;
		}

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	private CampusServer(int port, JsonObject seed) throws IOException {
		data = new CampusData(seed);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	/**
	 * Starts a server with fresh data on 127.0.0.1:port (0 picks a free port, see getPort). The seed is
	 * stubs/server/seed.json from the working directory, or the file named by the property campus.seed.
	 */
	public static CampusServer start(int port) {
		String seedPath = System.getProperty("campus.seed", "stubs/server/seed.json");
		try (Reader in = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
			return new CampusServer(port, JsonParser.parseReader(in).getAsJsonObject());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Usage: CampusServer [host:port], e.g. "127.0.0.1:9997" (the port of the app's setting, the default). */
	public static void main(String[] args) {
		int port = DEFAULT_PORT;
		if (args.length > 0 && args[0].lastIndexOf(':') >= 0) {
			port = Integer.parseInt(args[0].substring(args[0].lastIndexOf(':') + 1).trim());
		}
		CampusServer s = start(port);
		System.out.println("wisdomcampus_app stand-in on http://127.0.0.1:" + s.getPort() + ROOT);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith(ROOT)) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String name = path.substring(ROOT.length());
		String host = ex.getRequestHeaders().getFirst("Host");
		Req r = new Req("http://" + (host == null ? "127.0.0.1:" + getPort() : host) + ROOT);
		parseForm(r, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
		} else {
			parseForm(r, new String(body, StandardCharsets.UTF_8));
		}
		if (name.endsWith(".do")) {
			String answer;
			synchronized (data) {
				answer = data.answer(name.substring(0, name.length() - 3), r);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		byte[] file;
		synchronized (data) {
			file = data.blobs.get(name);
		}
		if (file == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, contentType(name), file);
		}
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("png")) {
			return "image/png";
		} else if (ext.equals("jpg") || ext.equals("jpeg")) {
			return "image/jpeg";
		} else if (ext.equals("html")) {
			return "text/html;charset=UTF-8";
		} else if (ext.equals("txt")) {
			return "text/plain;charset=UTF-8";
		} else if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** a=1&b=2 (query or form body, UTF-8); later values of a name win. */
	private static void parseForm(Req r, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts become params, parts with a filename become files. */
	private static void parseMultipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = headerValue(head, "name");
			String fileName = headerValue(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (name == null) {
				continue;
			}
			if (fileName != null) {
				r.files.put(name, bytes);
				r.fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String headerValue(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
