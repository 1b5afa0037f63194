package com.elravia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's server (www.vendor.example, www.appvendor.example), which can't be had.
 * A run reaches it as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so each request names
 * an absolute URL and is matched by its path. coolifyversionupdate.php, v/disableversion.php and the
 * APKs are the files under the given folder at the request's path. The form posts to info.php,
 * active.php and loginfo.php are kept, in order, and answered "info=ok", "alive=ok", "loginfo=ok".
 */
public final class VendorServer {

	public final List<Map<String, String>> infoPosts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> alivePosts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> logPosts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Milliseconds to wait after each 8 KB of a served file: a slow link. */
	public volatile long pace;

	private final File folder;
	private final HttpServer server;

	public VendorServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.endsWith("/info.php")) {
				answer(exchange, infoPosts, "info=ok");
			} else if (path.endsWith("/active.php")) {
				answer(exchange, alivePosts, "alive=ok");
			} else if (path.endsWith("/loginfo.php")) {
				answer(exchange, logPosts, "loginfo=ok");
			} else {
				serveFile(exchange, new File(folder, path));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			exchange.close();
		}
	}

	private static void answer(HttpExchange exchange, List<Map<String, String>> posts, String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
			}
		}
		posts.add(form);
		send(exchange, 200, text.getBytes("UTF-8"));
	}

	private void serveFile(HttpExchange exchange, File file) throws IOException, InterruptedException {
		if (!file.isFile()) {
			send(exchange, 404, "not found".getBytes("UTF-8"));
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		for (int at = 0; at < data.length; at += 8192) {
			out.write(data, at, Math.min(8192, data.length - at));
			out.flush();
			if (pace > 0) {
				Thread.sleep(pace);
			}
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length);
		exchange.getResponseBody().write(data);
	}
}
