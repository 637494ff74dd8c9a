package ads;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stands for the video-ad server the ad library talks to (settings VAC_BASE_URL and AD_BASE_URL,
 * both {url()}). POST /api/v2/ads: keeps each posted stats event (events) and answers
 * {"ads": ...} with the settings and playlist last given to ads(); before any, 404.
 * GET /ad/first?vap_ids=a,b: the media file given for the first of those ids that has one, with
 * its id in x-vap-id; none, 404.
 */
public final class AdServer implements AutoCloseable {

	public final List<JsonObject> events = new CopyOnWriteArrayList<>();
	private final Map<Integer, Path> media = new ConcurrentHashMap<>();
	private volatile String ads;
	private final HttpServer server;

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/v2/ads", exchange -> {
			InputStream in = exchange.getRequestBody();
			if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				in = new GZIPInputStream(in);
			}
			final JsonElement body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			body.getAsJsonObject().getAsJsonObject("adStats").getAsJsonArray("events")
					.forEach(event -> events.add(event.getAsJsonObject()));
			final String answer = ads;
			send(exchange, answer == null ? 404 : 200, answer == null ? new byte[0]
					: ("{\"ads\":" + answer + "}").getBytes(StandardCharsets.UTF_8), "application/json");
		});
		server.createContext("/ad/first", exchange -> {
			final String query = exchange.getRequestURI().getQuery();
			for (final String id : query.replaceAll(".*vap_ids=([0-9,]*).*", "$1").split(",")) {
				final Path file = id.isEmpty() ? null : media.get(Integer.parseInt(id));
				if (file != null) {
					exchange.getResponseHeaders().set("x-vap-id", id);
					send(exchange, 200, Files.readAllBytes(file), Files.probeContentType(file));
					return;
				}
			}
			send(exchange, 404, new byte[0], "text/plain");
		});
		server.start();
	}

	private static void send(final HttpExchange exchange, final int code, final byte[] bytes, final String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The "ads" object to answer with: {"settings": {...}, "playlist": [...]}. */
	public void ads(final String json) {
		ads = json;
	}

	public void media(final int vapId, final Path file) {
		media.put(vapId, file);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
