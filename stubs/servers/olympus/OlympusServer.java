package olympus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands for the Olympus backend the app's binu.network.OlympusService calls (setting "olympus_url").
 * POST /report: keeps the JSON body and the Authorization header (lastReport, lastAuthorization) and
 * answers 200 with "{}"; without an Authorization header, 401. GET /reported_users: see ReportedUsersHandler.
 */
public final class OlympusServer implements AutoCloseable {

	public volatile String lastReport;
	/** Every report posted, as sent (JSON), for GET /reported_users. */
	public final java.util.List<String> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
	public volatile String lastAuthorization;
	private final HttpServer server;

	public OlympusServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", exchange -> {
			final String auth = exchange.getRequestHeaders().getFirst("Authorization");
			final byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
			if (auth == null || !"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(auth == null ? 401 : 405, -1);
			} else {
				lastAuthorization = auth;
				lastReport = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reports.add(lastReport);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.createContext("/reported_users", new ReportedUsersHandler(reports));
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
