package olympus;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for Olympus' POST /metrics (part of OlympusServer): keeps each usage report (the app's
 * binu.model.Profile as JSON) under the Authorization header it came with and answers 200 with "{}";
 * without an Authorization header, 401.
 */
public final class MetricsHandler implements HttpHandler {

	/** The reports received, by Authorization header, in order. */
	public final Map<String, List<JsonObject>> reports = new ConcurrentHashMap<>();

	@Override
	public void handle(final HttpExchange exchange) throws IOException {
		final String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(auth == null ? 401 : 405, -1);
		} else {
			final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reports.computeIfAbsent(auth, a -> new CopyOnWriteArrayList<>()).add(JsonParser.parseString(body).getAsJsonObject());
			final byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}
}
