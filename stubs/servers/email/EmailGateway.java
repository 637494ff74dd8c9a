package email;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.jxmpp.jid.impl.JidCreate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the e-mail gateway (setting "email_gateway"), which turns the app's e-mail conversations'
 * messages into mail and back: an XMPP client logged in on the local server as the gateway's user. Each
 * message it gets becomes a Mail (sent), from the sender's address at the users' mail domain to the
 * XEP-0033 "to" addresses, with the message's subject, thread, body and XEP-0066 links; deliver() hands a
 * mail to an account the same way round.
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
	}

	/** Delivers a mail from sender ("Name <address>" or an address) to the app's user account (a JID). */
	public void deliver(final String account, final String sender, final List<String> to, final String subject,
	                    final String thread, final String body, final List<String> attachments) throws Exception {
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
		for (final String link : attachments) {
			message.addExtension(StandardExtensionElement.builder("x", "jabber:x:oob").addElement("url", link).build());
		}
		connection.sendStanza(message.build());
	}

	@Override
	public void close() {
		connection.disconnect();
	}
}
