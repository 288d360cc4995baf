// Stand-in for the plain-HTTP file side (servers.md 2.2): serves the files under
// stubs/server/data/home/files/ on 127.0.0.1 (the app's UPDATE_URL port 10380), answering GET with
// 200 + Content-Length, or 206 for a "Range: bytes=a-b" request as DownloadTask resumes; the help
// page (configs.xml help_url) is one of them, sent as HTML.
package com.ixrenix.quarora.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeFileServer {

	public static final String FILE_DIR = "stubs/server/data/home/files";

	private final int port;
	private final Path root;
	private HttpServer server;
	private final AtomicInteger ranged = new AtomicInteger();
	private final AtomicInteger served = new AtomicInteger();

	public HomeFileServer(int port) {
		this(port, Paths.get(FILE_DIR));
	}

	public HomeFileServer(int port, Path root) {
		this.port = port;
		this.root = root.toAbsolutePath().normalize();
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Requests answered with a whole file. */
	public int servedCount() {
		return served.get();
	}

	/** Requests answered with a byte range. */
	public int rangedCount() {
		return ranged.get();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
			if (!file.startsWith(root) || !Files.isRegularFile(file)) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] data = Files.readAllBytes(file);
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = 0;
			int to = data.length - 1;
			int status = 200;
			if (range != null && range.startsWith("bytes=")) {
				String[] ab = range.substring(6).split("-", -1);
				from = Integer.parseInt(ab[0].trim());
				if (ab.length > 1 && !ab[1].trim().isEmpty()) {
					to = Math.min(to, Integer.parseInt(ab[1].trim()));
				}
				if (from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				status = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
				ranged.incrementAndGet();
			} else {
				served.incrementAndGet();
			}
			ex.getResponseHeaders().set("Content-Type", file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
			int len = to - from + 1;
			ex.sendResponseHeaders(status, len);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data, from, len);
			}
		} finally {
			ex.close();
		}
	}
}
