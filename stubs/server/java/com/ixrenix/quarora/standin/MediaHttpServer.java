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

/**
 * Stand-in HTTP server of the media part, on 127.0.0.1: serves the files an attachment or appendix
 * link points at (GET /files/NAME from stubs/server/data/media/files/, 404 for a missing file).
 */
public class MediaHttpServer {

	/** Port of the media HTTP stand-in; attachment links in tests point here. */
	public static final int PORT = 10390;
	public static final String DATA_DIR = "stubs/server/data/media/files";

	private final HttpServer http;
	private final Path files;
	private volatile int downloads;

	public MediaHttpServer(int port) throws IOException {
		files = Paths.get(DATA_DIR);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/files/", this::serveFile);
	}

	public static String fileUrl(String name) {
		return "http://127.0.0.1:" + PORT + "/files/" + name;
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** Number of files served. */
	public int downloads() {
		return downloads;
	}

	private void serveFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		Path f = files.resolve(name).normalize();
		if (!f.startsWith(files) || !Files.isRegularFile(f)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(f);
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(200, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
			downloads++;
		}
		ex.close();
	}
}
