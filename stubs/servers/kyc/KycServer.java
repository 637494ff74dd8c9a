package kyc;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for the KYC backend the app's binu.network.KycService calls (setting "kyc_url").
 * PUT /kyc/requests/{requestId}: keeps the answer (JSON, as sent) under the request id in answers and
 * the user of its basic credentials in answeredBy, and answers 200 with "{}"; without credentials 401,
 * other methods 405.
 */
public final class KycServer implements AutoCloseable {

	public final Map<String, String> answers = new ConcurrentHashMap<>();
	public final Map<String, String> answeredBy = new ConcurrentHashMap<>();
	private final HttpServer server;

	public KycServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/kyc/requests/", exchange -> {
			final String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("Basic ")) {
				exchange.sendResponseHeaders(401, -1);
			} else if (!"PUT".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
			} else {
				final String id = exchange.getRequestURI().getPath().substring("/kyc/requests/".length());
				final String user = new String(java.util.Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
				answers.put(id, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				answeredBy.put(id, user.substring(0, Math.max(0, user.indexOf(':'))));
				final byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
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
