package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the sign-up / SMS verification backend the app's QuickConversationsService talks to
 * (setting "registration_url"). Numbers are E.164 digits without "+".
 * POST /code/{number}: issues a 6-digit code (the "SMS": tests read it with codeFor) and answers
 * {"jid"}; asked again within resendSeconds: 429 with Retry-After.
 * POST /verify/{number} {"pin":"…"}: no code or an expired one 404, a wrong one 401, maxTries wrong
 * ones 429 (the code is dropped); the right one creates the XMPP account by running the account
 * command ({user} and {password} replaced) and answers {"jid","password"}.
 */
public final class RegistrationServer implements AutoCloseable {

	public volatile long codeLifetimeMillis = 10 * 60_000;
	public volatile int resendSeconds = 30;
	public volatile int maxTries = 3;

	private static final Pattern NUMBER = Pattern.compile("/(code|verify)/([0-9]{6,15})");
	private static final Pattern PIN = Pattern.compile("\"pin\"\\s*:\\s*\"([0-9]*)\"");

	private final HttpServer server;
	private final String domain;
	private final List<String> accountCommand;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Code> codes = new ConcurrentHashMap<>();

	private static final class Code {
		final String pin;
		final long issued = System.currentTimeMillis();
		int wrong;

		Code(final String pin) {
			this.pin = pin;
		}
	}

	public RegistrationServer(final String domain, final List<String> accountCommand) throws IOException {
		this.domain = domain;
		this.accountCommand = accountCommand;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The code last sent to number, as its owner reads it from the SMS; null when none is pending. */
	public String codeFor(final String number) {
		final Code code = codes.get(number);
		return code == null ? null : code.pin;
	}

	private synchronized void handle(final HttpExchange exchange) throws IOException {
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		final Matcher m = NUMBER.matcher(exchange.getRequestURI().getPath());
		if (!"POST".equals(exchange.getRequestMethod()) || !m.matches()) {
			answer(exchange, 400, "");
			return;
		}
		final String number = m.group(2);
		final Code code = codes.get(number);
		final long now = System.currentTimeMillis();
		if (m.group(1).equals("code")) {
			final long wait = code == null ? 0 : code.issued + resendSeconds * 1000L - now;
			if (wait > 0) {
				exchange.getResponseHeaders().add("Retry-After", String.valueOf((wait + 999) / 1000));
				answer(exchange, 429, "");
				return;
			}
			codes.put(number, new Code(String.format("%06d", random.nextInt(1_000_000))));
			answer(exchange, 200, "{\"jid\":\"" + number + "@" + domain + "\"}");
			return;
		}
		final Matcher pin = PIN.matcher(body);
		if (code == null || now - code.issued > codeLifetimeMillis) {
			answer(exchange, 404, "");
		} else if (!pin.find() || !pin.group(1).equals(code.pin)) {
			if (++code.wrong >= maxTries) {
				codes.remove(number);
				exchange.getResponseHeaders().add("Retry-After", String.valueOf(resendSeconds));
				answer(exchange, 429, "");
			} else {
				answer(exchange, 401, "");
			}
		} else {
			final String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
			if (!createAccount(number, password)) {
				answer(exchange, 500, "");
				return;
			}
			codes.remove(number);
			answer(exchange, 200, "{\"jid\":\"" + number + "@" + domain + "\",\"password\":\"" + password + "\"}");
		}
	}

	private boolean createAccount(final String user, final String password) {
		final List<String> command = new ArrayList<>();
		for (final String arg : accountCommand) {
			command.add(arg.replace("{user}", user).replace("{password}", password));
		}
		try {
			return new ProcessBuilder(command).inheritIO().start().waitFor() == 0;
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	private static void answer(final HttpExchange exchange, final int status, final String json) throws IOException {
		final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
