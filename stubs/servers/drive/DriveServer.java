package drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands for the part of Google Drive's REST API the app's backups call (setting "drive_url"): each bearer token
 * has its own app data folder.
 * POST /upload/drive/v3/files?uploadType=multipart (multipart/related: JSON metadata with "name", then the bytes)
 * keeps a file; GET /drive/v3/files lists the token's files, newest first, filtered by q "name contains 'x'",
 * pageSize at a time with nextPageToken; GET /drive/v3/files/{id}?alt=media gives its bytes; DELETE
 * /drive/v3/files/{id} removes it (204). Without a bearer token, 401; an unknown id, 404.
 */
public final class DriveServer implements AutoCloseable {

	/** A kept file. */
	public record File(String id, String name, String createdTime, byte[] bytes) {
	}

	public final Map<String, List<File>> folders = new HashMap<>();
	private final HttpServer server;

	public DriveServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	private synchronized void handle(final HttpExchange exchange) throws IOException {
		final String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ")) {
			exchange.sendResponseHeaders(401, -1);
			return;
		}
		// Any bearer token is accepted and only names a folder; Drive itself answers 401 to a
		// token it did not issue.
		final List<File> folder = folders.computeIfAbsent(auth.substring(7), token -> new ArrayList<>());
		final String path = exchange.getRequestURI().getPath();
		final Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		final String method = exchange.getRequestMethod();
		if ("POST".equals(method) && path.equals("/upload/drive/v3/files")) {
			final String type = exchange.getRequestHeaders().getFirst("Content-Type");
			final Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (!boundary.find()) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			final List<byte[]> parts = parts(exchange.getRequestBody().readAllBytes(), boundary.group(1));
			final Matcher name = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(parts.get(0), StandardCharsets.UTF_8));
			final File file = new File(UUID.randomUUID().toString(), name.find() ? name.group(1) : "untitled", Instant.now().toString(), parts.get(1));
			// Lists are always newest first and orderBy is never read; Drive sorts by orderBy.
			folder.add(0, file);
			send(exchange, 200, "{\"id\":\"" + file.id() + "\",\"name\":\"" + file.name() + "\"}");
		} else if ("GET".equals(method) && path.equals("/drive/v3/files")) {
			// Only the first name-contains term of q is used, and terms such as trashed or parents
			// are ignored; Drive applies the whole query.
			final Matcher contains = Pattern.compile("name contains '([^']*)'").matcher(query.getOrDefault("q", ""));
			final String part = contains.find() ? contains.group(1) : "";
			final List<File> matching = folder.stream().filter(f -> f.name().contains(part)).toList();
			// The page token is the plain start index; Drive's tokens are opaque.
			final int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
			final int to = Math.min(matching.size(), from + Integer.parseInt(query.getOrDefault("pageSize", "100")));
			final StringBuilder json = new StringBuilder("{\"kind\":\"drive#fileList\",\"incompleteSearch\":false,");
			if (to < matching.size()) {
				json.append("\"nextPageToken\":\"").append(to).append("\",");
			}
			json.append("\"files\":[");
			for (int i = from; i < to; i++) {
				final File f = matching.get(i);
				// Size and createdTime are sent whatever fields asks for, and mimeType never;
				// Drive v3 gives kind, id, name and mimeType unless fields names more.
				json.append(i > from ? "," : "").append("{\"kind\":\"drive#file\",\"id\":\"").append(f.id()).append("\",\"name\":\"").append(f.name())
						.append("\",\"size\":\"").append(f.bytes().length).append("\",\"createdTime\":\"").append(f.createdTime()).append("\"}");
			}
			send(exchange, 200, json.append("]}").toString());
		} else if (path.startsWith("/drive/v3/files/")) {
			final String id = path.substring("/drive/v3/files/".length());
			final File file = folder.stream().filter(f -> f.id().equals(id)).findFirst().orElse(null);
			if (file == null) {
				exchange.sendResponseHeaders(404, -1);
			} else if ("DELETE".equals(method)) {
				folder.remove(file);
				exchange.sendResponseHeaders(204, -1);
			} else if ("GET".equals(method) && "media".equals(query.get("alt"))) {
				exchange.sendResponseHeaders(200, file.bytes().length);
				exchange.getResponseBody().write(file.bytes());
			} else {
				// A GET without alt=media gets 400 here; Drive answers it with the file's
				// metadata.
				exchange.sendResponseHeaders(400, -1);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	private static Map<String, String> query(final String raw) {
		final Map<String, String> query = new LinkedHashMap<>();
		for (final String pair : raw == null ? new String[0] : raw.split("&")) {
			final int eq = pair.indexOf('=');
			query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	/** The bodies of a multipart message's parts, without their headers. */
	private static List<byte[]> parts(final byte[] body, final String boundary) {
		final byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		final List<byte[]> parts = new ArrayList<>();
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			final int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			final int next = indexOf(body, delimiter, start + delimiter.length);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			parts.add(java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
			start = next;
		}
		return parts;
	}

	private static int indexOf(final byte[] haystack, final byte[] needle, final int from) {
		outer:
		for (int i = from; i <= haystack.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (haystack[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(final HttpExchange exchange, final int code, final String json) throws IOException {
		final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
