/*
 * One object per account owns a Smack TCP connection and turns its events into the account's state
 * and the service's data. connect(), which run() also calls, builds the configuration from the
 * service's endpoint. It then attaches listeners for messages, roster, subscriptions and
 * connection events, logs in, loads the blocklist and sets ONLINE. A failure becomes UNAUTHORIZED,
 * SERVER_NOT_FOUND or OFFLINE, and every attempt is logged to the connection stats. All state
 * changes pass through changeStatus, which the disconnecting flag limits to OFFLINE after
 * disconnect().
 */
package eu.pelnemex.conversations.xmpp;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.MucOptions;
import eu.pelnemex.conversations.entities.ServiceDiscoveryResult;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.utils.Resolver;
import eu.pelnemex.conversations.xmpp.stanzas.IqPacket;
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.SubscribeListener;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.Async;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.blocking.BlockingCommandManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.Occupant;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.time.OffsetDateTime;
import java.util.stream.Collectors;

import javax.net.ssl.SSLSocketFactory;

import rocks.xmpp.addr.Jid;

/**
 * The stream of one account to its server. The wire is Smack's XMPPTCPConnection; this class turns
 * its events into account states and hands stanzas to the service.
 */
public class XmppConnection implements Runnable {

	/** Server software known for a quirk (Patches). */
	public enum Identity { SLACK }

	private final Account account;
	private final XmppConnectionService mXmppConnectionService;
	/**
	 * Replaced by every connect() and read from Smack's threads as well as by callers. Several
	 * methods copy it into a local once, so one call works with one connection throughout.
	 */
	private volatile AbstractXMPPConnection connection;
	/**
	 * Set by disconnect() and cleared when connect() starts. While it is set, changeStatus accepts
	 * only OFFLINE, so a late login event cannot bring a disconnected account back.
	 */
	private volatile boolean disconnecting = false;
	/**
	 * Bare room jids that already have listeners on the current connection, so each room is hooked
	 * only once.
	 */
	private final java.util.Set<Jid> hooked = java.util.concurrent.ConcurrentHashMap.newKeySet();

	public XmppConnection(final Account account, final XmppConnectionService service) {
		this.account = account;
		this.mXmppConnectionService = service;
	}

	public Account getAccount() {
		return account;
	}

	public XmppConnectionService getService() {
		return mXmppConnectionService;
	}

	/**
	 * Lets a thread or executor run connect(), which blocks until the login attempt ends.
	 */
	@Override
	public void run() {
		connect();
	}

	/** Connects and logs in; the outcome is the account's status (ONLINE or why not). */
	public void connect() {
		// Cleared first, or a previous disconnect() would swallow every state this attempt reports
		// except OFFLINE.
		disconnecting = false;
		// CONNECTING passes changeStatus even when it is already the current state, so the service
		// hears of every attempt.
		changeStatus(Account.State.CONNECTING);
		String error = null;
		Resolver.Result endpoint = null;
		try {
			endpoint = mXmppConnectionService.getXmppEndpoint();
			// The host is resolved here, so an unknown name ends as SERVER_NOT_FOUND. The resource
			// is "moya." plus the uuid's first eight characters, the same on every login of this
			// account. Connecting gives up after 15000 ms.
			final XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(account.getDomain())
					.setHostAddress(InetAddress.getByName(endpoint.hostname))
					.setPort(endpoint.port)
					.setUsernameAndPassword(account.getUsername(), account.getPassword())
					.setResource("moya." + account.getUuid().substring(0, 8))
					.setConnectTimeout(15000);
			// With direct TLS the socket is encrypted from the first byte, so Smack's own STARTTLS
			// is switched off; otherwise STARTTLS is used when the server offers it.
			if (endpoint.directTls) {
				builder.setSocketFactory(verifyingTls(account.getJid().getDomain())).setSecurityMode(SecurityMode.disabled);
			} else {
				builder.setSecurityMode(SecurityMode.ifpossible);
			}
			final XMPPTCPConnection connection = new XMPPTCPConnection(builder.build());
			this.connection = connection;
			// A new connection brings new room objects with no listeners, so every room is hooked
			// again on its next join.
			hooked.clear();
			DeliveryReceiptManager.getInstanceFor(connection).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
			// Every incoming message stanza goes to the service's parser on Smack's listener
			// threads; the MESSAGE filter is what makes the cast hold.
			connection.addAsyncStanzaListener(stanza -> mXmppConnectionService.getMessageParser()
					.onMessagePacketReceived(account, (Message) stanza), StanzaTypeFilter.MESSAGE);
			final org.jivesoftware.smack.roster.Roster roster = org.jivesoftware.smack.roster.Roster.getInstanceFor(connection);
			roster.addRosterListener(new RosterUpdates());
			// Manual mode hands each incoming subscription request to the listener below instead
			// of settling it automatically.
			roster.setSubscriptionMode(org.jivesoftware.smack.roster.Roster.SubscriptionMode.manual);
			roster.addSubscribeListener((from, presence) -> {
				// someone asks to see this account's presence: yes when this account added them too,
				// else the request waits until it does (pushContactToServer)
				final Contact contact = account.getRoster().getContact(Jid.of(from.asBareJid().toString()));
				if (contact.getOption(Contact.Options.IN_ROSTER) || contact.getOption(Contact.Options.ASKING)) {
					return SubscribeListener.SubscribeAnswer.Approve;
				}
				// The contact is only flagged; returning null gives no answer now, so the request
				// stays open.
				contact.setOption(Contact.Options.PENDING_SUBSCRIPTION_REQUEST);
				mXmppConnectionService.onRosterChanged(account);
				return null;
			});
			connection.addConnectionListener(new ConnectionListener() {
				@Override
				public void authenticated(final XMPPConnection c, final boolean resumed) {
					// Fires on every login, including resumed sessions and automatic
					// reconnections. Only OFFLINE moves to ONLINE, so inside connect(), while
					// still CONNECTING, the state waits for the blocklist.
					if (account.getStatus() == Account.State.OFFLINE) {
						changeStatus(Account.State.ONLINE);
					}
				}

				@Override
				public void connectionClosedOnError(final Exception e) {
					// The room errors of this account's conversations are reset before OFFLINE is
					// set; the account is compared by identity.
					for (final Conversation conversation : mXmppConnectionService.getConversations()) {
						if (conversation.getAccount() == account) {
							conversation.getMucOptions().setError(MucOptions.MucError.NONE);
						}
					}
					changeStatus(Account.State.OFFLINE);
				}
			});
			mXmppConnectionService.mJingleConnectionManager.register(account, connection);
			// "Show when I was last seen": contacts may show this account's last activity (XEP-0319)
			if (mXmppConnectionService.broadcastLastActivity()) {
				// Added before login, so the feature is part of this connection's disco answers
				// from the start.
				ServiceDiscoveryManager.getInstanceFor(connection).addFeature("urn:xmpp:idle:1");
			}
			// After an unexpected close, Smack reconnects this same connection object. The
			// listeners stay attached, and authenticated() moves the state from OFFLINE back to
			// ONLINE.
			ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
			// Blocks until the stream is open and authenticated; wrong credentials surface as
			// SASLErrorException.
			connection.connect().login();
			// The blocklist is read once per login; setBlocked keeps it in step afterwards.
			account.setBlocklist(toJids(BlockingCommandManager.getInstanceFor(connection).getBlockList()));
			changeStatus(Account.State.ONLINE);
		} catch (final SASLErrorException e) {
			// Each catch must stay above the broader catch it extends: SASLErrorException is an
			// XMPPException and ConnectionException a SmackException.
			error = e.getMessage();
			changeStatus(Account.State.UNAUTHORIZED);
		} catch (final UnknownHostException | SmackException.ConnectionException | IllegalArgumentException e) {
			// A failed resolve or socket connect, and an IllegalArgumentException from anywhere in
			// the block, count as SERVER_NOT_FOUND.
			error = e.getMessage();
			changeStatus(Account.State.SERVER_NOT_FOUND);
		} catch (final IOException | SmackException | XMPPException | InterruptedException e) {
			error = e.getMessage();
			changeStatus(Account.State.OFFLINE);
		} finally {
			// Runs after every attempt, success or failure. endpoint is null when getXmppEndpoint
			// failed, and the recorded status is whatever changeStatus left.
			mXmppConnectionService.getConnectionStats().addXmppConnectionStat(endpoint == null ? null : endpoint.hostname,
					endpoint == null ? null : endpoint.port, null, error, account.getStatus().name());
		}
		// After a failure the connection is closed with a normal disconnect, which automatic
		// reconnection does not follow.
		if (error != null && connection != null) {
			connection.disconnect();
		}
	}

	private void changeStatus(final Account.State state) {
		// Example: after disconnect(), ONLINE is dropped and OFFLINE is kept. Repeating the
		// current state is dropped too, except for CONNECTING. Every accepted change notifies the
		// service.
		if ((disconnecting && state != Account.State.OFFLINE) || (state == account.getStatus() && state != Account.State.CONNECTING)) {
			return;
		}
		account.setStatus(state);
		mXmppConnectionService.onStatusChanged(this);
	}

	public Jid requireAccountDomainJid() {
		return Jid.ofDomain(account.getJid().getDomain());
	}

	/** Whether jid announces feature in its service discovery info; false when offline or on error. */
	public boolean hasDiscoFeature(final Jid jid, final String feature) {
		try {
			// supportsFeature may wait for a disco#info round-trip on the calling thread; any
			// exception, a timeout included, gives false.
			return isOnline() && ServiceDiscoveryManager.getInstanceFor(connection).supportsFeature(JidCreate.from(jid.toString()), feature);
		} catch (final Exception e) {
			return false;
		}
	}

	/** The account's full jid on this stream; null before it is bound. */
	public Jid getBoundJid() {
		final AbstractXMPPConnection c = connection;
		// getUser stays null until the resource is bound; its jxmpp form is converted through its
		// string.
		return c == null || c.getUser() == null ? null : Jid.of(c.getUser().toString());
	}

	public boolean isOnline() {
		final AbstractXMPPConnection c = connection;
		// Both must hold, so the result is still false between login and the end of connect(),
		// while the state is CONNECTING.
		return c != null && c.isAuthenticated() && account.getStatus() == Account.State.ONLINE;
	}

	public void disconnect(final boolean force) {
		disconnecting = true;
		final AbstractXMPPConnection c = connection;
		if (c != null) {
			// force shuts down without closing the stream; otherwise Smack closes it normally.
			// Either way OFFLINE follows, and it sticks until the next connect().
			if (force) {
				c.instantShutdown();
			} else {
				c.disconnect();
			}
		}
		changeStatus(Account.State.OFFLINE);
	}

	/** Uploads file to the server's upload service (XEP-0363) and returns the link it can be fetched from. */
	public java.net.URL uploadFile(final java.io.File file) throws Exception {
		// Blocks for the slot request and for the upload itself; any failure, including a server
		// with no upload service, is thrown to the caller.
		return org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager.getInstanceFor(connection).uploadFile(file);
	}

	public void sendMessagePacket(final Message packet) throws SmackException.NotConnectedException, InterruptedException {
		// Goes through sendStanza, so with no connection yet this throws NotConnectedException.
		sendStanza(packet);
	}

	/** Sends jid a subscription presence: subscribe (asks to see its presence) or subscribed (lets it see ours). */
	public void sendPresenceSubscription(final Jid jid, final Presence.Type type) {
		try {
			// Addressed to the bare jid, since subscriptions hold between accounts, not resources.
			sendStanza(StanzaBuilder.buildPresence().ofType(type).to(JidCreate.from(jid.asBareJid().toString())).build());
		} catch (final Exception e) {
			// offline: the roster push above is kept on the server, the request is asked again on the next add
		}
	}

	/** Sends the account's available presence with status (none when empty). */
	public void sendPresence(final String status) {
		try {
			// A null or empty status both send an available presence with no status element.
			sendStanza(StanzaBuilder.buildPresence().ofType(Presence.Type.available)
					.setStatus(status == null || status.isEmpty() ? null : status).build());
		} catch (final Exception e) {
			// offline: the next login sends the available presence
		}
	}

	private void sendStanza(final Stanza stanza) throws SmackException.NotConnectedException, InterruptedException {
		final AbstractXMPPConnection c = connection;
		// NotConnectedException covers both cases: no connection object yet, or a closed one,
		// which Smack reports.
		if (c == null) {
			throw new SmackException.NotConnectedException();
		}
		c.sendStanza(stanza);
	}

	/** Sends a hand-built message stanza. */
	public void sendMessagePacket(final MessagePacket packet) throws Exception {
		// The app's packet is written out as XML and parsed back by Smack into a Message, so
		// stanzas built with the app's own classes can go out over Smack.
		sendMessagePacket((Message) PacketParserUtils.parseStanza(packet.toString()));
	}

	/**
	 * Sends an iq; callback, when given, gets the reply, or an iq of type TIMEOUT when none comes
	 * or the stream is gone.
	 */
	public void sendIqPacket(final IqPacket packet, final OnIqPacketReceived callback) {
		// An id is needed to match the reply, so a random UUID is assigned when there is none; it
		// stays on the packet.
		if (packet.getId() == null) {
			packet.setId(java.util.UUID.randomUUID().toString());
		}
		final AbstractXMPPConnection c = connection;
		try {
			if (c == null) {
				throw new SmackException.NotConnectedException();
			}
			final IQ iq = PacketParserUtils.parseStanza(packet.toString());
			if (callback == null) {
				// Without a callback the iq is sent and no reply is tracked.
				c.sendStanza(iq);
				return;
			}
			// An error reply reaches the callback parsed like any result. Other failures, such as
			// no answer in time or a lost stream, become a TIMEOUT iq. The callback runs on
			// Smack's thread.
			c.sendIqRequestAsync(iq).onSuccess(reply -> reply(callback, reply)).onError(e -> {
				if (e instanceof XMPPException.XMPPErrorException) {
					reply(callback, ((XMPPException.XMPPErrorException) e).getStanza());
				} else {
					callback.onIqPacketReceived(this, new IqPacket(IqPacket.TYPE.TIMEOUT));
				}
			});
		} catch (final Exception e) {
			// Failures before sending, such as no connection or XML that doesn't parse, also reach
			// the callback as TIMEOUT.
			if (callback != null) {
				callback.onIqPacketReceived(this, new IqPacket(IqPacket.TYPE.TIMEOUT));
			}
		}
	}

	private void reply(final OnIqPacketReceived callback, final Stanza reply) {
		IqPacket packet;
		try {
			// The Smack stanza is turned back into the app's IqPacket through its XML; one that
			// can't be parsed arrives as INVALID.
			packet = IqPacket.parse(reply.toXML());
		} catch (final Exception e) {
			packet = new IqPacket(IqPacket.TYPE.INVALID);
		}
		callback.onIqPacketReceived(this, packet);
	}

	/** Sets photo as the PHOTO of jid's vCard (a room's, by its owner), keeping its other fields; false when refused. */
	public boolean publishVCardPhoto(final Jid jid, final byte[] photo) {
		try {
			final org.jxmpp.jid.EntityBareJid to = JidCreate.entityBareFrom(jid.asBareJid().toString());
			org.jivesoftware.smackx.vcardtemp.packet.VCard vCard;
			try {
				// The current vCard is loaded so that fields other than PHOTO survive; an error
				// reply, such as when none exists yet, starts from an empty one.
				vCard = VCardManager.getInstanceFor(connection).loadVCard(to);
			} catch (final XMPPException.XMPPErrorException e) {
				vCard = new org.jivesoftware.smackx.vcardtemp.packet.VCard();
			}
			vCard.setAvatar(photo, "image/jpeg");
			// From is left for the server to fill, and the cast picks the Jid overload for null.
			// The to address makes the set reach jid itself, such as a room.
			vCard.setFrom((org.jxmpp.jid.Jid) null);
			vCard.setTo(to);
			vCard.setType(IQ.Type.set);
			// Waits for the result; an error reply or a timeout throws, and the method gives
			// false.
			connection.createStanzaCollectorAndSend(vCard).nextResultOrThrow();
			return true;
		} catch (final Exception e) {
			return false;
		}
	}

	/** The photo in jid's vCard, or null when it has none or the vCard can't be had. */
	public byte[] fetchVCardPhoto(final Jid jid) {
		try {
			// Any failure, an error reply included, gives null, as does a vCard without a photo.
			return VCardManager.getInstanceFor(connection).loadVCard(JidCreate.entityBareFrom(jid.asBareJid().toString())).getAvatar();
		} catch (final Exception e) {
			return null;
		}
	}

	/** Enters the room of conversation as nick, creating it (as an open, instant room) when it doesn't exist. */
	public void joinMuc(final Conversation conversation, final String nick) throws Exception {
		final MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
				.getMultiUserChat(JidCreate.entityBareFrom(conversation.getJid().asBareJid().toString()));
		// requestNoHistory asks the room to send no earlier messages on entry. A non-null handle
		// means this join created the room.
		final MultiUserChat.MucCreateConfigFormHandle created = muc.createOrJoin(
				muc.getEnterConfigurationBuilder(Resourcepart.from(nick)).requestNoHistory().build());
		if (created != null) {
			// Taking the default configuration unlocks the new room for others.
			created.makeInstant();
		}
		final MucOptions options = conversation.getMucOptions();
		// add() is false for a room already hooked on this connection, so rejoining never stacks a
		// second set of listeners.
		if (hooked.add(conversation.getJid().asBareJid())) {
			// Every occupant presence rebuilds the whole user list from Smack's view of the room.
			muc.addParticipantListener(presence -> updateOccupants(muc, options));
			muc.addUserStatusListener(new UserStatusListener() {
				@Override
				public void kicked(final org.jxmpp.jid.Jid actor, final String reason) {
					removed(MucOptions.MucError.KICKED);
				}

				@Override
				public void banned(final org.jxmpp.jid.Jid actor, final String reason) {
					removed(MucOptions.MucError.BANNED);
				}

				@Override
				public void membershipRevoked() {
					// Losing membership counts as removal only in a members-only room.
					if (options.membersOnly()) {
						removed(MucOptions.MucError.MEMBERS_ONLY);
					}
				}

				@Override
				public void roomDestroyed(final MultiUserChat alternate, final String reason) {
					removed(MucOptions.MucError.DESTROYED);
				}

				private void removed(final MucOptions.MucError error) {
					options.setError(error);
					mXmppConnectionService.updateConversationUi();
				}
			});
		}
		// A first sync right after entering. self is then taken from that list, or made from nick
		// when the own presence is not in it yet.
		updateOccupants(muc, options);
		final MucOptions.User self = options.findUserByNick(nick);
		options.setSelf(self != null ? self : new MucOptions.User(nick));
	}

	public void leaveMuc(final Conversation conversation) throws Exception {
		MultiUserChatManager.getInstanceFor(connection)
				.getMultiUserChat(JidCreate.entityBareFrom(conversation.getJid().asBareJid().toString())).leave();
		// Leaving clears any error, but the listeners stay hooked, so a later join reuses them.
		conversation.getMucOptions().setError(MucOptions.MucError.NONE);
	}

	/**
	 * Example: MucOptions holds A and B while the room now holds A and C. A and C go to updateUser
	 * and B is removed. An occupant who left between the two Smack calls comes back null and is
	 * skipped.
	 */
	private void updateOccupants(final MultiUserChat muc, final MucOptions options) {
		final List<String> present = new ArrayList<>();
		for (final org.jxmpp.jid.EntityFullJid occupantJid : muc.getOccupants()) {
			final Occupant occupant = muc.getOccupant(occupantJid);
			if (occupant == null) {
				continue;
			}
			final MucOptions.User user = new MucOptions.User(occupantJid.getResourceOrEmpty().toString());
			user.setAffiliation(MucOptions.Affiliation.of(occupant.getAffiliation().name()));
			user.setRole(MucOptions.Role.of(occupant.getRole().name()));
			// The real jid is known only when the room reveals it to this account.
			if (occupant.getJid() != null) {
				user.setRealJid(Jid.of(occupant.getJid().toString()));
			}
			options.updateUser(user);
			present.add(user.getNick());
		}
		for (final MucOptions.User user : options.getUsers()) {
			if (!present.contains(user.getNick())) {
				options.removeUser(user.getNick());
			}
		}
		mXmppConnectionService.updateConversationUi();
	}

	/** Blocks (or unblocks) jid on the server; the account's blocklist follows. */
	public void setBlocked(final Jid jid, final boolean blocked) throws Exception {
		final BlockingCommandManager manager = BlockingCommandManager.getInstanceFor(connection);
		final List<org.jxmpp.jid.Jid> jids = Collections.singletonList(JidCreate.from(jid.asBareJid().toString()));
		// The server change comes first; if it throws, the local blocklist stays as it was.
		if (blocked) {
			manager.blockContacts(jids);
			account.getBlocklist().add(jid.asBareJid());
		} else {
			manager.unblockContacts(jids);
			account.getBlocklist().remove(jid.asBareJid());
		}
	}

	/** The platform's TLS sockets, each checking the server's certificate against domain. */
	private static javax.net.SocketFactory verifyingTls(final String domain) {
		final SSLSocketFactory tls = (SSLSocketFactory) SSLSocketFactory.getDefault();
		return new javax.net.SocketFactory() {
			@Override
			public java.net.Socket createSocket() throws IOException {
				// An unconnected socket; the TLS handshake starts with the first read or write
				// after it connects.
				final javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) tls.createSocket();
				final javax.net.ssl.SSLParameters parameters = socket.getSSLParameters();
				// The socket is connected by address, so the domain is passed in SNI for the
				// server to choose its certificate. HTTPS identification makes the handshake check
				// the certificate's names.
				parameters.setEndpointIdentificationAlgorithm("HTTPS");
				parameters.setServerNames(Collections.singletonList(new javax.net.ssl.SNIHostName(domain)));
				socket.setSSLParameters(parameters);
				return socket;
			}

			@Override
			public java.net.Socket createSocket(final String host, final int port) throws IOException {
				// Every overload that takes a host ends in the last one, resolving names where
				// needed.
				return createSocket(InetAddress.getByName(host), port, null, 0);
			}

			@Override
			public java.net.Socket createSocket(final String host, final int port, final InetAddress local, final int localPort) throws IOException {
				return createSocket(InetAddress.getByName(host), port, local, localPort);
			}

			@Override
			public java.net.Socket createSocket(final InetAddress host, final int port) throws IOException {
				return createSocket(host, port, null, 0);
			}

			@Override
			public java.net.Socket createSocket(final InetAddress host, final int port, final InetAddress local, final int localPort) throws IOException {
				final java.net.Socket socket = createSocket();
				// A null local address with port 0 binds to any local address and a free port.
				socket.bind(new java.net.InetSocketAddress(local, localPort));
				socket.connect(new java.net.InetSocketAddress(host, port));
				return socket;
			}
		};
	}

	/**
	 * jxmpp jids become the app's Jid type through their string form.
	 */
	private static List<Jid> toJids(final Collection<? extends org.jxmpp.jid.Jid> in) {
		final List<Jid> out = new ArrayList<>();
		for (final org.jxmpp.jid.Jid jid : in) {
			out.add(Jid.of(jid.toString()));
		}
		return out;
	}

	/** Keeps the account's roster and the contacts' presences in step with the server. */
	private class RosterUpdates implements RosterListener {
		@Override
		public void entriesAdded(final Collection<org.jxmpp.jid.Jid> addresses) {
			entriesUpdated(addresses);
		}

		@Override
		public void entriesUpdated(final Collection<org.jxmpp.jid.Jid> addresses) {
			final org.jivesoftware.smack.roster.Roster roster = org.jivesoftware.smack.roster.Roster.getInstanceFor(connection);
			for (final org.jxmpp.jid.Jid address : addresses) {
				final RosterEntry entry = roster.getEntry(address.asBareJid());
				// Skipped when the entry has already gone again.
				if (entry == null) {
					continue;
				}
				final Contact contact = account.getRoster().getContact(Jid.of(address.toString()));
				contact.setServerName(entry.getName());
				contact.setOption(Contact.Options.IN_ROSTER);
				// TO means this account sees the contact's presence and FROM the reverse. Both are
				// reset when false, so a lost subscription clears them.
				if (entry.canSeeHisPresence()) {
					contact.setOption(Contact.Options.TO);
				} else {
					contact.resetOption(Contact.Options.TO);
				}
				if (entry.canSeeMyPresence()) {
					contact.setOption(Contact.Options.FROM);
				} else {
					contact.resetOption(Contact.Options.FROM);
				}
			}
			// One roster notification per batch, not per address.
			mXmppConnectionService.onRosterChanged(account);
		}

		@Override
		public void entriesDeleted(final Collection<org.jxmpp.jid.Jid> addresses) {
			for (final org.jxmpp.jid.Jid address : addresses) {
				// Only IN_ROSTER is cleared; TO, FROM and the server name stay on the contact.
				account.getRoster().getContact(Jid.of(address.toString())).resetOption(Contact.Options.IN_ROSTER);
			}
			mXmppConnectionService.onRosterChanged(account);
		}

		@Override
		public void presenceChanged(final Presence presence) {
			final Contact contact = account.getRoster().getContact(Jid.of(presence.getFrom().asBareJid().toString()));
			final String resource = presence.getFrom().getResourceOrEmpty().toString();
			if (presence.isAvailable()) {
				final StandardExtensionElement idle = presence.getExtension("idle", "urn:xmpp:idle:1");
				// The idle element carries a "since" timestamp with an offset, stored as epoch
				// milliseconds; without the element the value is 0.
				final eu.pelnemex.conversations.entities.Presence entry = new eu.pelnemex.conversations.entities.Presence(presence.getStatus(),
						idle == null ? 0 : OffsetDateTime.parse(idle.getAttributeValue("since")).toInstant().toEpochMilli());
				final eu.pelnemex.conversations.entities.Presence before = contact.presences.presences.get(resource);
				// Features already found for this resource carry over, so a repeated presence does
				// not ask again.
				entry.serviceDiscoveryResult = before == null ? null : before.serviceDiscoveryResult;
				contact.setPresence(resource, entry);
				if (presence.getExtension(Nick.QNAME) instanceof Nick) {
					contact.setPresenceName(((Nick) presence.getExtension(Nick.QNAME)).getName());
				}
				if (entry.serviceDiscoveryResult == null) {
					// Discovery runs on a new thread. On success the result is set on the entry
					// already stored and the UI is refreshed. On failure it stays null, so the
					// next presence from that resource asks again.
					Async.go(() -> {
						try {
							entry.serviceDiscoveryResult = new ServiceDiscoveryResult(ServiceDiscoveryManager.getInstanceFor(connection)
									.discoverInfo(presence.getFrom()).getFeatures().stream().map(f -> f.getVar()).collect(Collectors.toList()));
							mXmppConnectionService.updateConversationUi();
						} catch (final Exception e) {
							// no answer: the resource's features stay unknown
						}
					});
				}
			} else {
				// An unavailable presence drops only that resource's entry.
				contact.setPresence(resource, null);
			}
			// Every presence change, available or not, notifies the service once.
			mXmppConnectionService.onRosterChanged(account);
		}
	}
}
