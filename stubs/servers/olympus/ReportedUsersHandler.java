package olympus;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stands for Olympus' GET /reported_users?group_jid=ROOM (part of OlympusServer): answers the JSON array of
 * the reports posted to /report whose group_jid is ROOM; without an Authorization header, 401.
 */
final class ReportedUsersHandler implements HttpHandler {

	private final List<String> reports;

	ReportedUsersHandler(final List<String> reports) {
		this.reports = reports;
	}

	@Override
	public void handle(final HttpExchange exchange) throws IOException {
		if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		String room = "";
		final String query = exchange.getRequestURI().getRawQuery();
		for (final String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("group_jid=")) {
				room = URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8);
			}
		}
		final JsonArray answer = new JsonArray();
		for (final String report : reports) {
			final JsonObject json = JsonParser.parseString(report).getAsJsonObject();
			if (json.has("group_jid") && room.equals(json.get("group_jid").getAsString())) {
				answer.add(json);
			}
		}
		final byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
