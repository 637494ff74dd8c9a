package discover;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands for the Discover feed backend the app's binu.network.LauncherRequest fetches (setting
 * "discover_url"). GET {url()}: the feed last given to feed(), as is (a JSON array of app entries);
 * before any feed, 404. Requests without an Authorization header, or with one not allowed by
 * onlyAuthorization(), get 401. lastAuthorization holds the header of the last request.
 */
public final class DiscoverServer implements AutoCloseable {

	public volatile String lastAuthorization;
	private volatile String feed;
	private volatile String authorization;
	private final HttpServer server;

	public DiscoverServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/discover/apps.json", exchange -> {
			final String auth = exchange.getRequestHeaders().getFirst("Authorization");
			lastAuthorization = auth;
			final String body = feed;
			final int code = auth == null || (authorization != null && !authorization.equals(auth)) ? 401 : body == null ? 404 : 200;
			final byte[] bytes = code == 200 ? body.getBytes(StandardCharsets.UTF_8) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/discover/apps.json";
	}

	public void feed(final String json) {
		feed = json;
	}

	public void onlyAuthorization(final String header) {
		authorization = header;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
