package proxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the data-free proxy (setting "proxy_url", read by BinuAppActivity into the proxy
 * layer's settings): a plain HTTP forward proxy. Each request in absolute form is forwarded as
 * it is to its host (the test's own web server) and the answer returned; the answer's X-Binu
 * header carries the data-free flag (0x100000) when the host is one given to datafree(). Each
 * request is kept in requests: its URL and its X-Binu and X-Binu-Context headers. HTTPS
 * (CONNECT) is not served.
 */
public final class ProxyServer implements AutoCloseable {

	/** A request the proxy forwarded. */
	public static final class Seen {
		public final String url;
		public final String binu;
		public final String context;

		Seen(final String url, final String binu, final String context) {
			this.url = url;
			this.binu = binu;
			this.context = context;
		}
	}

	public final List<Seen> requests = new CopyOnWriteArrayList<>();
	private final Set<String> datafree = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public ProxyServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::forward);
		server.start();
	}

	private void forward(final HttpExchange exchange) throws IOException {
		final URI target = exchange.getRequestURI();
		if (target.getScheme() == null || !"http".equals(target.getScheme())) {
			exchange.sendResponseHeaders(501, -1);
			exchange.close();
			return;
		}
		requests.add(new Seen(target.toString(), exchange.getRequestHeaders().getFirst("X-Binu"),
				exchange.getRequestHeaders().getFirst("X-Binu-Context")));
		final HttpURLConnection connection = (HttpURLConnection) new URL(target.toString()).openConnection(Proxy.NO_PROXY);
		connection.setRequestMethod(exchange.getRequestMethod());
		for (final Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			if (!header.getKey().toLowerCase().startsWith("proxy-")) {
				for (final String value : header.getValue()) {
					connection.addRequestProperty(header.getKey(), value);
				}
			}
		}
		final byte[] body = exchange.getRequestBody().readAllBytes();
		if (body.length > 0) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		final int code = connection.getResponseCode();
		final InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		final byte[] answer = in == null ? new byte[0] : in.readAllBytes();
		for (final Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null && !header.getKey().equalsIgnoreCase("Transfer-Encoding")
					&& !header.getKey().equalsIgnoreCase("Content-Length")) {
				exchange.getResponseHeaders().put(header.getKey(), header.getValue());
			}
		}
		exchange.getResponseHeaders().set("X-Binu", "flags=" + (datafree.contains(target.getHost()) ? "0x100000" : "0x0"));
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The proxy's address, as the app's setting takes it. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Hosts whose traffic is data-free from now on. */
	public void datafree(final String... hosts) {
		datafree.addAll(List.of(hosts));
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
