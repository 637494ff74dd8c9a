package olympus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands for the Olympus backend the app's binu.network.OlympusService calls (setting "olympus_url").
 * POST /report: keeps the JSON body and the Authorization header (lastReport, lastAuthorization) and
 * answers 200 with "{}"; without an Authorization header, 401. GET /reported_users: see ReportedUsersHandler;
 * POST /metrics: MetricsHandler.
 */
public final class OlympusServer implements AutoCloseable {

	public volatile String lastReport;
	/** Every report posted, as sent (JSON), for GET /reported_users. */
	public final java.util.List<String> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
	public volatile String lastAuthorization;
	/** POST /metrics: the usage reports kept (MetricsHandler). */
	public final MetricsHandler metrics = new MetricsHandler();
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
		server.createContext("/account", this::account);
		server.createContext("/marketing-preferences", this::marketingPreferences);
		server.createContext("/reported_users", new ReportedUsersHandler(reports));
		server.createContext("/metrics", metrics);
		server.start();
	}

	/** The users (from the Authorization header's basic credentials) whose account was deleted. */
	public final java.util.Set<String> deletedAccounts = java.util.concurrent.ConcurrentHashMap.newKeySet();

	/** DELETE /account: the caller's account is deleted (kept in deletedAccounts); 401 without credentials. */
	private void account(final com.sun.net.httpserver.HttpExchange exchange) throws IOException {
		final String user = user(exchange);
		if (user == null) {
			exchange.sendResponseHeaders(401, -1);
		} else if (!"DELETE".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
		} else {
			deletedAccounts.add(user);
			respond(exchange, "{}");
		}
		exchange.close();
	}

	/** Each user's marketing preferences (wire name to on/off), as last updated. */
	public final java.util.Map<String, java.util.Map<String, Boolean>> marketingPreferences = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * GET /marketing-preferences: the caller's preferences, {"data":[{"preference":…,"value":…}]}; PUT with
	 * {"preferences":[{"preference":…,"status":"opt-in"|"opt-out"}]} sets them and answers the same way; 401
	 * without credentials.
	 */
	private void marketingPreferences(final com.sun.net.httpserver.HttpExchange exchange) throws IOException {
		final String user = user(exchange);
		if (user == null) {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		final java.util.Map<String, Boolean> preferences = marketingPreferences.computeIfAbsent(user, u -> new java.util.concurrent.ConcurrentHashMap<>());
		if ("PUT".equals(exchange.getRequestMethod())) {
			final com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			for (final com.google.gson.JsonElement item : body.getAsJsonArray("preferences")) {
				final com.google.gson.JsonObject preference = item.getAsJsonObject();
				preferences.put(preference.get("preference").getAsString(), "opt-in".equals(preference.get("status").getAsString()));
			}
		}
		final com.google.gson.JsonArray data = new com.google.gson.JsonArray();
		preferences.forEach((name, on) -> {
			final com.google.gson.JsonObject item = new com.google.gson.JsonObject();
			item.addProperty("preference", name);
			item.addProperty("value", on);
			data.add(item);
		});
		final com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
		answer.add("data", data);
		respond(exchange, answer.toString());
		exchange.close();
	}

	/** The user name of a basic Authorization header (also as the bearer token the app sends), or null without one. */
	private static String user(final com.sun.net.httpserver.HttpExchange exchange) {
		final String auth = exchange.getRequestHeaders().getFirst("Authorization");
		final String basic = auth == null ? null : auth.replaceFirst("^Bearer ", "");
		if (basic == null || !basic.startsWith("Basic ")) {
			return null;
		}
		final String decoded = new String(java.util.Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8);
		return decoded.substring(0, Math.max(0, decoded.indexOf(':')));
	}

	private static void respond(final com.sun.net.httpserver.HttpExchange exchange, final String json) throws IOException {
		final byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
