package email;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.jxmpp.jid.impl.JidCreate;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands for the e-mail gateway (setting "email_gateway"), which turns the app's e-mail conversations'
 * messages into mail and back: an XMPP client logged in on the local server as the gateway's user. Each
 * message it gets becomes a Mail (sent), from the sender's address at the users' mail domain to the
 * XEP-0033 "to" addresses, with the message's subject, thread, body and XEP-0066 links; deliver() hands a
 * mail to an account the same way round, each attachment encrypted with a new AES-GCM key and iv, its ciphertext
 * served over https on 127.0.0.1 and linked as aesgcm://…#iv+key. The https certificate is a self-signed one made
 * with keytool; like a CA installed on a device, this JVM's https connections trust it (beside the JDK's CAs).
 */
public final class EmailGateway implements AutoCloseable {

	/** One e-mail: addresses without "mailto:", attachments as links. */
	public static final class Mail {
		public final String from;
		public final List<String> to;
		public final String subject;
		public final String thread;
		public final String body;
		public final List<String> attachments;

		public Mail(final String from, final List<String> to, final String subject, final String thread, final String body,
		            final List<String> attachments) {
			this.from = from;
			this.to = to;
			this.subject = subject;
			this.thread = thread;
			this.body = body;
			this.attachments = attachments;
		}
	}

	/** The mails the app sent through the gateway, in the order they came. */
	public final List<Mail> sent = new CopyOnWriteArrayList<>();
	private final XMPPTCPConnection connection;
	private final HttpsServer files;
	private final Map<String, byte[]> served = new ConcurrentHashMap<>();

	/** Logs in as user@domain (password) on host:port; mails from the app's users come from their name at mailDomain. */
	public EmailGateway(final String host, final int port, final String domain, final String user, final String password,
	                    final String mailDomain) throws Exception {
		connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(domain).setHost(host)
				.setPort(port).setUsernameAndPassword(user, password).setSecurityMode(SecurityMode.disabled).build());
		connection.addAsyncStanzaListener(stanza -> {
			final Message message = (Message) stanza;
			final List<String> to = new ArrayList<>();
			final MultipleAddresses addresses = message.getExtension(MultipleAddresses.ELEMENT, MultipleAddresses.NAMESPACE);
			if (addresses != null) {
				for (final MultipleAddresses.Address address : addresses.getAddressesOfType(MultipleAddresses.Type.to)) {
					to.add(address.getUri().replaceFirst("^mailto:", ""));
				}
			}
			final List<String> links = new ArrayList<>();
			for (final ExtensionElement element : message.getExtensions("x", "jabber:x:oob")) {
				links.add(((StandardExtensionElement) element).getFirstElement("url").getText());
			}
			sent.add(new Mail(message.getFrom().getLocalpartOrNull() + "@" + mailDomain, to, message.getSubject(),
					message.getThread(), message.getBody(), links));
		}, stanza -> stanza instanceof Message && ((Message) stanza).getBody() != null);
		connection.connect().login();
		final Path store = Files.createTempDirectory("email-gateway").resolve("tls.p12");
		if (new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore",
				store.toString(), "-storepass", "secret", "-storetype", "PKCS12", "-alias", "gateway", "-keyalg", "EC",
				"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2").start().waitFor() != 0) {
			throw new IllegalStateException("keytool could not make the certificate");
		}
		final KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		final SSLContext server = SSLContext.getInstance("TLS");
		server.init(keyManagers.getKeyManagers(), null, null);
		final KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = Files.newInputStream(Path.of(System.getProperty("java.home"), "lib", "security", "cacerts"))) {
			trusted.load(in, null);
		}
		trusted.setCertificateEntry("email-gateway", keys.getCertificate("gateway"));
		final TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trusted);
		final SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, trustManagers.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		files = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.setHttpsConfigurator(new HttpsConfigurator(server));
		files.createContext("/", exchange -> {
			final byte[] body = served.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		files.start();
	}

	/** Delivers a mail from sender ("Name <address>" or an address) to the app's user account (a JID); attachments by file name. */
	public void deliver(final String account, final String sender, final List<String> to, final String subject,
	                    final String thread, final String body, final Map<String, byte[]> attachments) throws Exception {
		// written by hand: Smack's MultipleAddresses writes a desc attribute twice
		final int open = sender.indexOf('<');
		final StandardExtensionElement.Builder addresses = StandardExtensionElement.builder(MultipleAddresses.ELEMENT, MultipleAddresses.NAMESPACE);
		final StandardExtensionElement.Builder from = StandardExtensionElement.builder("address", MultipleAddresses.NAMESPACE)
				.addAttribute("type", "ofrom").addAttribute("uri", "mailto:" + (open > 0 ? sender.substring(open + 1, sender.indexOf('>')) : sender));
		addresses.addElement((open > 0 ? from.addAttribute("desc", sender.substring(0, open).trim()) : from).build());
		for (final String address : to) {
			addresses.addElement(StandardExtensionElement.builder("address", MultipleAddresses.NAMESPACE)
					.addAttribute("type", "to").addAttribute("uri", "mailto:" + address).build());
		}
		final MessageBuilder message = connection.getStanzaFactory().buildMessageStanza().to(JidCreate.from(account))
				.ofType(Message.Type.chat).setSubject(subject).setThread(thread).setBody(body).addExtension(addresses.build());
		for (final Map.Entry<String, byte[]> file : attachments.entrySet()) {
			final byte[] ivKey = new byte[12 + 32];
			new SecureRandom().nextBytes(ivKey);
			final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ivKey, 12, 32, "AES"), new GCMParameterSpec(128, ivKey, 0, 12));
			final String path = "/" + UUID.randomUUID() + "/" + file.getKey();
			served.put(path, cipher.doFinal(file.getValue()));
			final String link = "aesgcm://127.0.0.1:" + files.getAddress().getPort() + path + "#" + HexFormat.of().formatHex(ivKey);
			message.addExtension(StandardExtensionElement.builder("x", "jabber:x:oob").addElement("url", link).build());
		}
		connection.sendStanza(message.build());
	}

	@Override
	public void close() {
		files.stop(0);
		connection.disconnect();
	}
}
