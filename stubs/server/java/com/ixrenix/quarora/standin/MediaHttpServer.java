package com.ixrenix.quarora.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in HTTP server of the media part, on 127.0.0.1: serves the files an attachment or appendix
 * link points at (GET /files/NAME from stubs/server/data/media/files/, 404 for a missing file), and
 * the shelf-photo (SKU) recognition API under /api/sfa/skuBusinessMobile/ that the app finds at its
 * workflowUrl setting. Made with the enterprise server's store, it also answers the flow engine's API
 * there (FlowEngineServer), as the app reaches both at that one address.
 * <p>
 * skuAnalysis reads the photo at the request's imageUrl (an http URL, or img://NAME for a photo the
 * app uploaded to the stand-in's file store) and really looks at it: the layerPoint lines
 * (y fractions of the lines the user marked, top and bottom edges included) bound its shelf layers,
 * with no lines the photo is one layer; along the middle line of each layer every
 * run of non-white columns is one facing, named by its colour. The figures are kept under a new execId,
 * which the detail calls (skuCount, skuPlump) name. An unreadable photo or unknown execId is answered
 * with status "0". A skuAnalysis from the form menu rule (op 54) names the photo in ExtField1 and the
 * enterprise in XWENTERPRISENUMBER; its answer also carries execId, skuCount and skuPlump as parms1..3.
 */
public class MediaHttpServer {

	/** Port of the media HTTP stand-in; attachment links in tests point here. */
	public static final int PORT = 10390;
	public static final String DATA_DIR = "stubs/server/data/media/files";

	private final HttpServer http;
	private final Path files;
	private volatile int downloads;
	private FlowEngineServer flow;

	public MediaHttpServer(int port) throws IOException {
		files = Paths.get(DATA_DIR);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/files/", this::serveFile);
		http.createContext("/api/sfa/skuBusinessMobile/", this::sku);
	}

	/** Also the flow engine, whose users and sessions are the store's. */
	public MediaHttpServer(int port, StandInStore store) throws IOException {
		this(port);
		flow = new FlowEngineServer(store);
		flow.serveOn(http);
	}

	public FlowEngineServer flow() {
		return flow;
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

	/** What skuAnalysis found in one photo. */
	public static class Analysis {
		public String imageUrl;
		public String picType;
		public String storeGuid;
		public int layers;
		/** Facings per layer, each the colour name of one run. */
		public final List<List<String>> facings = new ArrayList<List<String>>();
		/** Share of looked-at pixels that are shelf background (white). */
		public double background;
	}

	private final Map<String, Analysis> analyses = new ConcurrentHashMap<String, Analysis>();

	private volatile String lastExecId;

	/** execId of the latest skuAnalysis answered. */
	public String lastExecId() {
		return lastExecId;
	}

	public Analysis analysis(String execId) {
		return analyses.get(execId);
	}

	private void sku(HttpExchange ex) throws IOException {
		String op = ex.getRequestURI().getPath().substring("/api/sfa/skuBusinessMobile/".length()).trim();
		JsonObject rq;
		try (InputStream in = ex.getRequestBody()) {
			rq = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException bad) {
			rq = new JsonObject();
		}
		JsonObject rp = new JsonObject();
		rp.addProperty("request_id", System.nanoTime());
		try {
			JsonObject params;
			if ("skuAnalysis".equals(op)) {
				// the form menu rule (op 54) sends HttpImgRequestBody: the photo in ExtField1, the enterprise in XWENTERPRISENUMBER
				boolean menu = rq.has("ExtField1");
				if (menu) {
					rq.add("imageUrl", rq.get("ExtField1"));
					rq.add("storeGuid", rq.get("XWENTERPRISENUMBER"));
				}
				params = analyse(rq);
				if (menu) {
					params.add("parms1", params.get("execId"));
					params.add("parms2", params.get("skuCount"));
					params.add("parms3", params.get("skuPlump"));
				}
			} else {
				Analysis a = analyses.get(str(rq, "execId"));
				if (a == null) {
					throw new IllegalArgumentException("unknown execId");
				}
				if ("skuCount".equals(op)) {
					params = countOf(a);
				} else if ("skuPlump".equals(op)) {
					params = plumpOf(a);
				} else {
					throw new IllegalArgumentException("no such analysis: " + op);
				}
			}
			rp.addProperty("status", "1");
			rp.add("response_params", params);
		} catch (Exception e) {
			rp.addProperty("status", "0");
			rp.addProperty("error_code", 40001);
			rp.addProperty("error_msg", String.valueOf(e.getMessage()));
			JsonObject error = new JsonObject();
			error.addProperty("errorCode", "40001");
			error.addProperty("errorMsg", String.valueOf(e.getMessage()));
			rp.add("error", error);
		}
		byte[] body = new Gson().toJson(rp).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private byte[] fetch(String url) throws IOException {
		if (url.startsWith("img://")) {
			// a photo the app uploaded to the enterprise server's file store (MediaCommands)
			MediaCommands.Upload u = MediaCommands.uploaded(url.substring("img://".length()));
			if (u == null) {
				throw new IllegalArgumentException("no uploaded file " + url);
			}
			return u.data;
		}
		String own = "http://127.0.0.1:" + PORT + "/files/";
		if (url.startsWith(own)) {
			return Files.readAllBytes(files.resolve(url.substring(own.length())).normalize());
		}
		try (InputStream in = new URL(url).openStream()) {
			return readAll(in);
		}
	}

	private static String colourName(int rgb) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		if (r > 200 && g > 200 && b > 200) {
			return null;
		}
		if (r < 60 && g < 60 && b < 60) {
			return "黑色";
		}
		if (r >= g && r >= b) {
			return g > 150 ? "黄色" : "红色";
		}
		return g >= b ? "绿色" : "蓝色";
	}

	private JsonObject analyse(JsonObject rq) throws IOException {
		String url = str(rq, "imageUrl");
		if (url == null) {
			throw new IllegalArgumentException("no imageUrl");
		}
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(fetch(url)));
		if (img == null) {
			throw new IllegalArgumentException("imageUrl is not a picture");
		}
		Analysis a = new Analysis();
		a.imageUrl = url;
		a.picType = str(rq, "picType");
		a.storeGuid = str(rq, "storeGuid");
		List<Double> edges = new ArrayList<Double>();
		JsonElement points = rq.get("layerPoint");
		if (points != null && points.isJsonArray()) {
			for (JsonElement p : (JsonArray) points) {
				edges.add(Double.parseDouble(p.getAsJsonObject().get("ymin").getAsString()));
			}
		}
		if (edges.isEmpty()) {
			edges.addAll(Arrays.asList(0.0, 1.0));
		}
		java.util.Collections.sort(edges);
		a.layers = edges.size() - 1;
		int white = 0, seen = 0;
		for (int l = 0; l < a.layers; l++) {
			int y = Math.min(img.getHeight() - 1, (int) ((edges.get(l) + edges.get(l + 1)) / 2 * img.getHeight()));
			List<String> layer = new ArrayList<String>();
			String run = null;
			for (int x = 0; x < img.getWidth(); x++) {
				String c = colourName(img.getRGB(x, y));
				seen++;
				if (c == null) {
					white++;
				} else if (!c.equals(run)) {
					layer.add(c);
				}
				run = c;
			}
			a.facings.add(layer);
		}
		a.background = seen == 0 ? 0 : (double) white / seen;
		String execId = UUID.randomUUID().toString();
		analyses.put(execId, a);
		lastExecId = execId;

		Map<String, Integer> counts = counts(a);
		int total = 0, top = 0;
		for (int n : counts.values()) {
			total += n;
			top = Math.max(top, n);
		}
		JsonObject p = new JsonObject();
		p.addProperty("execId", execId);
		p.addProperty("skuCount", String.valueOf(total));
		p.addProperty("skuBackground", pct(a.background));
		p.addProperty("skuPlump", pct(1 - a.background));
		p.addProperty("skuConcentrationRatio", total == 0 ? "0%" : pct((double) top / total));
		p.addProperty("skuProportion", String.valueOf(counts.size()));
		p.addProperty("skuGoldenLine", String.valueOf(a.facings.get(a.layers / 2).size()));
		p.addProperty("skuBlur", "0");
		return p;
	}

	private static String pct(double share) {
		return String.format(java.util.Locale.ROOT, "%.1f%%", share * 100);
	}

	private static Map<String, Integer> counts(Analysis a) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (List<String> layer : a.facings) {
			for (String c : layer) {
				Integer n = counts.get(c);
				counts.put(c, n == null ? 1 : n + 1);
			}
		}
		return counts;
	}

	private static JsonObject head(Analysis a) {
		JsonObject p = new JsonObject();
		p.addProperty("picUrl", a.imageUrl);
		p.addProperty("picType", a.picType == null ? "货架图" : a.picType);
		p.addProperty("layerCount", String.valueOf(a.layers));
		return p;
	}

	private static JsonObject countOf(Analysis a) {
		Map<String, Integer> counts = counts(a);
		int total = 0;
		for (int n : counts.values()) {
			total += n;
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("skuName", e.getKey() + "商品");
			row.addProperty("skuType", e.getKey());
			row.addProperty("skuCount", String.valueOf(e.getValue()));
			row.addProperty("skuRate", pct((double) e.getValue() / total));
			list.add(row);
		}
		JsonObject p = head(a);
		p.add("skuList", list);
		return p;
	}

	private static JsonObject plumpOf(Analysis a) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Integer> e : counts(a).entrySet()) {
			StringBuilder layers = new StringBuilder();
			for (int l = 0; l < a.layers; l++) {
				if (a.facings.get(l).contains(e.getKey())) {
					layers.append(layers.length() == 0 ? "" : ",").append(l + 1);
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("skuName", e.getKey() + "商品");
			row.addProperty("desc", e.getValue() + "个排面");
			row.addProperty("layers", layers.toString());
			list.add(row);
		}
		JsonObject p = head(a);
		p.add("skuList", list);
		return p;
	}
}
