/*
 * Runs the messaging back end. onCreate loads accounts, conversations with a first page of
 * messages, and rosters from DatabaseBackend into in-memory lists. It then connects each enabled
 * account by running its XmppConnection on mConnectExecutor. Connections report back through
 * onStatusChanged, which rejoins groups and sends waiting messages once an account is online.
 * Outgoing messages pass through sendMessage, which stores them, routes files to upload and e-mail
 * parts to EmailBatchManager, and otherwise sends a stanza. Screens bind through
 * XmppConnectionBinder and hear of changes via listener lists notified from whichever thread made
 * the change.
 */
package eu.pelnemex.conversations.services;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.util.Log;

import eu.pelnemex.conversations.Config;
import eu.pelnemex.conversations.MoyaApplication;
import eu.pelnemex.conversations.binu.DiscoverMetrics;
import eu.pelnemex.conversations.binu.model.Profile;
import eu.pelnemex.conversations.binu.network.Services;
import eu.pelnemex.conversations.binu.util.AccountUtils;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Blockable;
import eu.pelnemex.conversations.entities.Contact;
import eu.pelnemex.conversations.entities.EmojiReaction;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.Conversational;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.MucOptions;
import eu.pelnemex.conversations.entities.PresenceTemplate;
import eu.pelnemex.conversations.binu.services.QuickConversationsService;
import eu.pelnemex.conversations.generator.MessageGenerator;
import eu.pelnemex.conversations.parser.MessageParser;
import eu.pelnemex.conversations.http.AesGcmURLStreamHandler;
import eu.pelnemex.conversations.http.HttpConnectionManager;
import eu.pelnemex.conversations.persistance.DatabaseBackend;
import eu.pelnemex.conversations.persistance.FileBackend;
import eu.pelnemex.conversations.ui.EmailContact;
import eu.pelnemex.conversations.ui.UiCallback;
import eu.pelnemex.conversations.ui.interfaces.OnAvatarPublication;
import eu.pelnemex.conversations.ui.widget.MucRequestView;
import eu.pelnemex.conversations.utils.AppConfig;
import eu.pelnemex.conversations.utils.Resolver;
import eu.pelnemex.conversations.xmpp.OnIqPacketReceived;
import eu.pelnemex.conversations.xmpp.OnStatusChanged;
import eu.pelnemex.conversations.xmpp.OnUpdateBlocklist;
import eu.pelnemex.conversations.xmpp.UpstreamConfiguration;
import eu.pelnemex.conversations.xmpp.XmppConnection;
import eu.pelnemex.conversations.xmpp.jingle.JingleConnectionManager;
import eu.pelnemex.conversations.xmpp.XmppConnectionStats;
import eu.pelnemex.conversations.xmpp.stanzas.Element;
import eu.pelnemex.conversations.xmpp.stanzas.IqPacket;
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.packet.StanzaBuilder;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.jivesoftware.smackx.message_correct.element.MessageCorrectExtension;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.impl.JidCreate;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nu.bi.moya.R;
import rocks.xmpp.addr.Jid;

/**
 * The app's background service: it holds the stored accounts and their conversations, keeps each
 * enabled account connected, and sends, receives and stores their messages.
 */
public class XmppConnectionService extends Service implements OnStatusChanged {

	static {
		try {
			// The factory answers only AesGcmURLStreamHandler.PROTOCOL_NAME; returning null for
			// every other protocol lets URL fall back to its built-in handlers, so http and https
			// keep working.
			URL.setURLStreamHandlerFactory(protocol -> AesGcmURLStreamHandler.PROTOCOL_NAME.equals(protocol) ? new AesGcmURLStreamHandler() : null);
		} catch (final Error e) {
			// set once a process: a JVM running this class in several (Robolectric) class loaders has it already
		}
	}

	/**
	 * Set in onCreate and cleared in onDestroy; volatile, so a thread other than the main one sees
	 * the current value without locking.
	 */
	public static volatile boolean IS_RUNNING = false;

	private final IBinder mBinder = new XmppConnectionBinder();
	/**
	 * Copy-on-write lists: screens iterate accounts and conversations while executor threads add
	 * and remove, and each iteration works on a snapshot, so it never throws
	 * ConcurrentModificationException.
	 */
	private final List<Account> accounts = new CopyOnWriteArrayList<>();
	private final List<Conversation> conversations = new CopyOnWriteArrayList<>();
	/**
	 * Null until onCreate runs; requireDatabaseBackend turns an earlier use into an
	 * IllegalStateException.
	 */
	public DatabaseBackend databaseBackend;
	private static final String LOGTAG = "moya";
	/** The preference (AppConfig) naming the XMPP server to dial, as xmpp://host:port or xmpps://host:port. */
	public static final String XMPP_ENDPOINT = "xmpp_endpoint";
	public static final String MUC_DOMAIN = "muc_domain";
	/**
	 * A cached pool, so each connection can hold a thread for as long as it runs while joins,
	 * uploads and avatar publishing still get threads of their own.
	 */
	public final ExecutorService mConnectExecutor = Executors.newCachedThreadPool();
	/**
	 * These helpers are built while the service object is constructed, before onCreate, so
	 * databaseBackend is still null while their constructors run.
	 */
	public final FileBackend fileBackend = new FileBackend(this);
	public final HttpConnectionManager mHttpConnectionManager = new HttpConnectionManager(this);
	public final MessageGenerator mMessageGenerator = new MessageGenerator(this);
	public final EmailBatchManager emailBatchManager = new EmailBatchManager(this);
	public final EmailSender mEmailSender = new EmailSender(this);
	public final AvatarService mAvatarService = new AvatarService(this);
	public final NotificationService mNotificationService = new NotificationService(this);
	public final JingleConnectionManager mJingleConnectionManager = new JingleConnectionManager(this);
	public final QuickConversationsService mQuickConversationsService = new QuickConversationsService(this);
	public final ShortcutService shortcutService = new ShortcutService(this);
	/**
	 * One thread: database tasks queued here run one at a time in the order submitted, so a later
	 * load sees an earlier write.
	 */
	public final ExecutorService mDatabaseWriterExecutor = Executors.newSingleThreadExecutor();
	private final MessageParser mMessageParser = new MessageParser(this);
	private XmppConnectionStats connectionStats;
	/**
	 * Listener lists are copy-on-write too, so a listener may unregister itself while it is being
	 * notified.
	 */
	private final List<OnConversationUpdate> mOnConversationUpdates = new CopyOnWriteArrayList<>();
	private final List<OnAccountUpdate> mOnAccountUpdates = new CopyOnWriteArrayList<>();
	private final List<OnUpdateBlocklist> mOnUpdateBlocklist = new CopyOnWriteArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		IS_RUNNING = true;
		// The database is opened before anything else here reads from it.
		databaseBackend = DatabaseBackend.getInstance(getApplicationContext());
		accounts.addAll(databaseBackend.getAccounts());
		connectionStats = new XmppConnectionStats(this);
		// getConversations takes the loaded account list, so accounts are loaded first.
		conversations.addAll(databaseBackend.getConversations(accounts));
		for (final Conversation conversation : conversations) {
			// Each conversation starts with a page of 50 stored messages; older ones come in later
			// through loadMoreMessages.
			conversation.addAll(databaseBackend.getMessages(conversation, 50));
		}
		for (final Account account : accounts) {
			// The roster is read for every account, disabled ones too, and before any connection
			// starts.
			databaseBackend.readRoster(account.getRoster(), account);
			if (account.isEnabled()) {
				reconnectAccount(account);
			}
		}
	}

	@Override
	public void onDestroy() {
		IS_RUNNING = false;
		// Connections are closed before the executors shut down.
		for (final Account account : accounts) {
			if (account.getXmppConnection() != null) {
				account.getXmppConnection().disconnect(false);
			}
		}
		// shutdown lets queued tasks finish but rejects anything submitted afterwards with a
		// RejectedExecutionException.
		mConnectExecutor.shutdown();
		mDatabaseWriterExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Sticky: after the process is killed, the system recreates the service, and onCreate
		// connects the accounts again. The start intent itself is ignored.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Every client gets the same binder. XmppConnectionBinder.getService returns this
		// instance, so only clients in this process can use it.
		return mBinder;
	}

	public List<Account> getAccounts() {
		// The live list, not a copy: callers see later additions and removals.
		return accounts;
	}

	/** The account at this position, or null. */
	public Account getAccountAt(final int index) {
		// An index at or past the end yields null, e.g. index 1 with one account.
		return index < accounts.size() ? accounts.get(index) : null;
	}

	/**
	 * The device contacts' e-mail addresses for the account's user to write to, sorted by name:
	 * each address once (lowercased, under the first name it has), none of the users' own domain.
	 */
	public List<EmailContact> getEmailContacts(final Account account) {
		final List<EmailContact> contacts = new ArrayList<>();
		final Set<String> seen = new HashSet<>();
		final String[] projection = {Email.CONTACT_ID, Email.ADDRESS, Email.DISPLAY_NAME_PRIMARY, Email.PHOTO_THUMBNAIL_URI};
		// Rows come sorted by display name, so when several contacts share an address the one
		// first in that order keeps it.
		try (Cursor cursor = getContentResolver().query(Email.CONTENT_URI, projection, null, null, Email.DISPLAY_NAME_PRIMARY + " ASC")) {
			while (cursor != null && cursor.moveToNext()) {
				// Addresses are trimmed and lowercased with Locale.ROOT, so the duplicate check
				// doesn't depend on the device language. Mixed-case or padded copies of one
				// address count as one, and a null address becomes empty and is skipped.
				final String address = cursor.getString(1) == null ? "" : cursor.getString(1).trim().toLowerCase(Locale.ROOT);
				// seen.add returns false for an address already taken, so it tests and records in
				// one step. It is checked last, so skipped addresses are never recorded.
				if (address.isEmpty() || address.endsWith("@" + Config.EMAIL_DOMAIN) || !seen.add(address)) {
					continue;
				}
				final String name = cursor.getString(2);
				// The device contact's uri is built from its CONTACT_ID.
				contacts.add(new EmailContact(address, name == null ? null : name.trim(), cursor.getString(3),
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0))));
			}
		}
		return contacts;
	}

	public List<Conversation> getConversations() {
		return conversations;
	}

	/** Fills list with the open conversations, newest first; without includeNoFileUpload only those whose account is online to upload. */
	public void populateWithOrderedConversations(final List<Conversation> list, final boolean includeNoFileUpload) {
		list.clear();
		for (final Conversation conversation : conversations) {
			// Only conversations with STATUS_AVAILABLE are listed. Unless includeNoFileUpload is
			// set, those whose account is not ONLINE are dropped too.
			if (conversation.getStatus() == Conversation.STATUS_AVAILABLE
					&& (includeNoFileUpload || conversation.getAccount().getStatus() == Account.State.ONLINE)) {
				list.add(conversation);
			}
		}
		// Comparing b to a sorts newest first: latest times 5 and 9 come out as 9, then 5. A
		// conversation with no messages counts as time 0 and goes last.
		list.sort((a, b) -> Long.compare(b.getLatestMessage() == null ? 0 : b.getLatestMessage().getTimeSent(),
				a.getLatestMessage() == null ? 0 : a.getLatestMessage().getTimeSent()));
	}

	/**
	 * The conversation with jid (compared bare) of account, or of any account when account is null; e-mail
	 * conversations (all with the gateway) are found by their thread instead.
	 */
	public static Conversation find(final List<Conversation> haystack, final Account account, final Jid jid) {
		if (jid == null) {
			return null;
		}
		for (final Conversation conversation : haystack) {
			// Accounts are compared by reference, so account must be one of the service's own
			// Account objects. Jids are compared bare, so a full jid with a resource finds the
			// same chat.
			if ((account == null || conversation.getAccount() == account) && !conversation.isEmailConversation()
					&& conversation.getContactJid().asBareJid().equals(jid.asBareJid())) {
				return conversation;
			}
		}
		return null;
	}

	public static Account requireAccount(final Conversational conversation) {
		final Account account = conversation.getAccount();
		if (account == null) {
			throw new IllegalStateException("conversation has no account");
		}
		return account;
	}

	public Account findAccountByJid(final Jid jid) {
		for (final Account account : accounts) {
			// Compared bare, so a resource on jid doesn't matter.
			if (account.getJid().asBareJid().equals(jid.asBareJid())) {
				return account;
			}
		}
		return null;
	}

	/** Publishes the picture at uri as conversation's group avatar: the PHOTO of the room's vCard (XEP-0153/0486). */
	public void publishMucAvatar(final Conversation conversation, final Uri uri, final OnAvatarPublication callback) {
		publishVCardPhoto(conversation.getAccount(), conversation.getJid(), uri, callback, () -> {
			mAvatarService.clear(conversation);
			updateConversationUi();
		});
	}

	/**
	 * Publishes the picture at uri (a 192 px JPEG) as the PHOTO of jid's vCard through account's connection,
	 * off the main thread; once published, refresh runs before the callback hears of it.
	 */
	private void publishVCardPhoto(final Account account, final Jid jid, final Uri uri, final OnAvatarPublication callback, final Runnable refresh) {
		mConnectExecutor.execute(() -> {
			android.graphics.Bitmap bitmap = null;
			// A read failure leaves bitmap null, and so does decodeStream for data that isn't an
			// image; both are reported below as a conversion error.
			try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
				bitmap = android.graphics.BitmapFactory.decodeStream(in);
			} catch (final Exception e) {
				Log.d("moya", "unable to read avatar", e);
			}
			if (bitmap == null) {
				callback.onAvatarPublicationFailed(R.string.error_publish_avatar_converting);
				return;
			}
			final java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
			// Scaled to exactly 192 by 192, whatever the source's proportions, then compressed as
			// JPEG at quality 85.
			android.graphics.Bitmap.createScaledBitmap(bitmap, 192, 192, true).compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, photo);
			final XmppConnection connection = account.getXmppConnection();
			// A missing connection and a refused publish both report the server-reject error.
			if (connection == null || !connection.publishVCardPhoto(jid, photo.toByteArray())) {
				callback.onAvatarPublicationFailed(R.string.error_publish_avatar_server_reject);
				return;
			}
			// refresh runs on this executor thread, and so do both callbacks.
			refresh.run();
			callback.onAvatarPublicationSucceeded();
		});
	}

	public Conversation findConversationByUuid(final String uuid) {
		for (final Conversation conversation : conversations) {
			if (conversation.getUuid().equals(uuid)) {
				return conversation;
			}
		}
		return null;
	}

	/** The endpoint set under XMPP_ENDPOINT, else the first one of the built-in default-route server. */
	public Resolver.Result getXmppEndpoint() {
		// A configured endpoint always wins; URI.create throws an IllegalArgumentException for a
		// value that isn't a valid URI.
		final String endpoint = AppConfig.baseUrl(XMPP_ENDPOINT, null);
		if (endpoint != null) {
			return Resolver.Result.fromUri(URI.create(endpoint));
		}
		// Otherwise the first built-in server marked as default route supplies its first resolver
		// result; when none is marked, IncompleteConfiguration is thrown.
		for (final UpstreamConfiguration.Server server : UpstreamConfiguration.fromBuildConfig().getServers()) {
			if (server.isDefaultRoute()) {
				return server.toResolverResult().get(0);
			}
		}
		throw new UpstreamConfiguration.IncompleteConfiguration();
	}

	/** The group-chat domain set under MUC_DOMAIN, else the built-in one. */
	public String getMucDomain() {
		return AppConfig.baseUrl(MUC_DOMAIN, UpstreamConfiguration.MUC_DOMAIN.getDomain());
	}

	/**
	 * Creates a members-only group named subject on the group-chat domain; once it is configured,
	 * each of jids becomes a member and is invited.
	 */
	public Conversation createAdhocConference(final Account account, final String subject, final List<Jid> jids) {
		// A random UUID as local part gives each ad hoc group a fresh room jid on the group-chat
		// domain.
		final Jid room = Jid.of(UUID.randomUUID().toString(), getMucDomain(), null);
		// Created without joining, so the caller gets the conversation at once; the join happens
		// on the executor below.
		final Conversation conversation = findOrCreateConversation(account, room, true, false, false);
		conversation.getMucOptions().setName(subject);
		mConnectExecutor.execute(() -> {
			// Joining comes first: in XEP-0045 a room is created when its first occupant enters,
			// so its configuration can only be pushed after that.
			joinMuc(conversation);
			final Bundle options = new Bundle();
			options.putString("muc#roomconfig_roomname", subject);
			// In a members-only room, invitees can enter only once they are members.
			options.putString("muc#roomconfig_membersonly", "1");
			pushConferenceConfiguration(account, room, options, new OnConfigurationPushed() {
				@Override
				public void onPushSucceeded() {
					for (final Jid jid : jids) {
						// Each jid is made a member before its invite, because the room is
						// members-only. No callback is passed, so the outcome of each affiliation
						// change is not awaited.
						changeAffiliationInConference(conversation, jid, MucOptions.Affiliation.MEMBER, null);
						invite(conversation, jid);
					}
				}

				@Override
				public void onPushFailed() {
				}
			});
		});
		return conversation;
	}

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/** The app setting name (default SharedPreferences), or its default from the bool resource res. */
	public boolean getBooleanPreference(final int res, final String name) {
		// The stored value wins; the bool resource supplies the default only while the key was
		// never set.
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(name, getResources().getBoolean(res));
	}

	/** The "last_activity" setting: whether contacts' last-seen times are shown. */
	public boolean broadcastLastActivity() {
		return getBooleanPreference(R.bool.last_activity, "last_activity");
	}

	public NotificationService getNotificationService() {
		return mNotificationService;
	}

	public AvatarService avatarService() {
		return mAvatarService;
	}

	public XmppConnectionStats getConnectionStats() {
		return connectionStats;
	}

	public MessageParser getMessageParser() {
		return mMessageParser;
	}

	/** Drops the account's stream, if any, and connects it again in the background. */
	public void reconnectAccount(final Account account) {
		if (account.getXmppConnection() != null) {
			// The old stream is dropped before a new one is made, so one account doesn't run two
			// connections.
			account.getXmppConnection().disconnect(true);
		}
		final XmppConnection connection = new XmppConnection(account, this);
		// Set on the account before it runs, so code reading getXmppConnection sees the new
		// connection from the start.
		account.setXmppConnection(connection);
		// The connection itself is the task run on mConnectExecutor.
		mConnectExecutor.execute(connection);
	}

	/** Stores a changed account: a disabled one goes offline, an enabled one that is offline connects. */
	public void updateAccount(final Account account) {
		// Stored first, so the database holds the change even if connecting fails.
		databaseBackend.updateAccount(account);
		if (!account.isEnabled()) {
			if (account.getXmppConnection() != null) {
				account.getXmppConnection().disconnect(false);
			}
		} else if (account.getXmppConnection() == null || !account.getXmppConnection().isOnline()) {
			reconnectAccount(account);
		}
		updateAccountUi();
	}

	public void deleteAccount(final Account account) {
		if (account.getXmppConnection() != null) {
			account.getXmppConnection().disconnect(false);
		}
		// Conversations are matched to this account by reference and dropped from memory;
		// isConversationStillOpen then reports false for them.
		conversations.removeIf(c -> c.getAccount() == account);
		accounts.remove(account);
		databaseBackend.deleteAccount(account);
		updateAccountUi();
	}

	@Override
	public void onStatusChanged(final XmppConnection connection) {
		final Account account = connection.getAccount();
		// Only an ONLINE status starts work here; every other status just refreshes account
		// screens.
		if (account.getStatus() == Account.State.ONLINE) {
			// Queued on the connect executor before the conversations are handled.
			mConnectExecutor.execute(new XmppConnectionServiceLambda1(this, account, 2));
			for (final Conversation conversation : conversations) {
				// Archived conversations and those of other accounts are skipped.
				if (conversation.getAccount() != account || conversation.getStatus() == Conversation.STATUS_ARCHIVED) {
					continue;
				}
				if (conversation.getMode() == Conversation.MODE_MULTI) {
					// Each group is rejoined in its own task, so a slow join holds up neither the
					// others nor this callback.
					mConnectExecutor.execute(() -> joinMuc(conversation));
				} else {
					for (final Message message : conversation.getMessages()) {
						// Messages still STATUS_UNSEND are sent now. They are already in the
						// conversation, so sendMessage doesn't store them again.
						if (message.getStatus() == Message.STATUS_UNSEND) {
							sendMessage(message);
						}
					}
				}
			}
		}
		updateAccountUi();
	}

	/** The usage metrics to report for the account: the stored Discover sessions, by key. */
	public Profile getMetricsToReport(final Account account) {
		final DiscoverMetrics metrics = ((MoyaApplication) getApplication()).getDiscoverMetrics();
		// Copied under the sessions list's own lock, so sessions added meanwhile can't corrupt the
		// copy.
		synchronized (metrics.getSessions()) {
			return new Profile(DiscoverMetrics.groupSessions(new ArrayList<>(metrics.getSessions())));
		}
	}

	/**
	 * Reports the account's usage metrics to the backend (Olympus); the sessions it took are dropped
	 * from the store. With none, it reports only when forced.
	 */
	public synchronized void trackedGatherAndReportMetrics(final Account account, final boolean force) {
		// The method lock keeps two reports from taking the same sessions before either has
		// removed them.
		final Profile profile = getMetricsToReport(account);
		// An empty report is skipped unless force is set.
		if (profile.getAppUsage().isEmpty() && !force) {
			return;
		}
		try {
			// Only a successful response removes the reported sessions; a failed response or an
			// IOException leaves them for the next report.
			if (Services.OLYMPUS.reportMetrics(profile, AccountUtils.credentials(account)).execute().isSuccessful()) {
				((MoyaApplication) getApplication()).getDiscoverMetrics().removeCompletedSessions(profile.getAppUsage());
			}
		} catch (final java.io.IOException e) {
			Log.d("moya", account.getJid().asBareJid() + ": unable to report metrics", e);
		}
	}

	public void onRosterChanged(final Account account) {
		databaseBackend.writeRoster(account.getRoster());
		updateConversationUi();
	}

	/**
	 * The conversation of account with jid; when there is none, a new one is made and stored. An archived
	 * one is reopened. A group (muc) is entered when joinAfterCreate, in the background when async.
	 */
	public synchronized Conversation findOrCreateConversation(final Account account, final Jid jid, final boolean muc,
	                                                          final boolean joinAfterCreate, final boolean async) {
		// Synchronized, so two threads asking for the same jid can't both create a conversation;
		// findOrCreateEmailConversation holds the same lock.
		Conversation conversation = find(conversations, account, jid);
		if (conversation == null) {
			// A new conversation stores the bare jid, so a resource given here doesn't become part
			// of it.
			conversation = new Conversation(account, jid.asBareJid(), muc ? Conversation.MODE_MULTI : Conversation.MODE_SINGLE);
			databaseBackend.createConversation(conversation);
			conversations.add(conversation);
		} else if (conversation.getStatus() == Conversation.STATUS_ARCHIVED) {
			conversation.setStatus(Conversation.STATUS_AVAILABLE);
			databaseBackend.updateConversation(conversation);
		}
		// Joins only when asked and while the group isn't online yet; with async false, the join
		// blocks the caller.
		if (muc && joinAfterCreate && !conversation.getMucOptions().online()) {
			final Conversation room = conversation;
			if (async) {
				mConnectExecutor.execute(() -> joinMuc(room));
			} else {
				joinMuc(room);
			}
		}
		updateConversationUi();
		return conversation;
	}

	/**
	 * The e-mail conversation of account with the thread threadId; when there is none (or threadId is null,
	 * a new thread), one is made with the gateway as counterpart, subject, and the addresses it came from and
	 * goes to. An archived one is reopened.
	 */
	public synchronized Conversation findOrCreateEmailConversation(final Account account, final String threadId, final String subject,
	                                                               final String from, final String recipientsTo) {
		for (final Conversation conversation : conversations) {
			// A null threadId never matches, so it always opens a new thread with a random id.
			if (conversation.getAccount() == account && threadId != null && threadId.equals(conversation.getEmailThreadId())) {
				if (conversation.getStatus() == Conversation.STATUS_ARCHIVED) {
					conversation.setStatus(Conversation.STATUS_AVAILABLE);
					databaseBackend.updateConversation(conversation);
				}
				return conversation;
			}
		}
		// Every e-mail conversation has the gateway as jid, which is why find skips them and they
		// are told apart by email_thread_id.
		final Conversation conversation = new Conversation(account, Jid.of(Config.getEmailGateway()), Conversation.MODE_SINGLE);
		conversation.setAttribute("email_thread_id", threadId != null ? threadId : UUID.randomUUID().toString());
		conversation.setAttribute("email_subject", subject != null ? subject : "");
		if (from != null) {
			conversation.setAttribute("email_from", from);
		}
		conversation.setAttribute("email_recipients_to", recipientsTo != null ? recipientsTo : "");
		databaseBackend.createConversation(conversation);
		conversations.add(conversation);
		updateConversationUi();
		return conversation;
	}

	/** Enters the group jid again (after an error, or to take up an invite), in the background when async. */
	public void subscribe(final Account account, final Jid jid, final boolean async) {
		// Always looked up as a group; the invite entry is removed once the conversation exists,
		// whether or not the join has finished.
		MucRequestView.removeInvite(this, findOrCreateConversation(account, jid, true, true, async));
	}

	private void joinMuc(final Conversation conversation) {
		final XmppConnection connection = conversation.getAccount().getXmppConnection();
		// Offline there is no join and no error; onStatusChanged joins the group once the account
		// is online.
		if (connection == null || !connection.isOnline()) {
			return;
		}
		try {
			connection.joinMuc(conversation, conversation.getAccount().getUsername());
		} catch (final MultiUserChatException.MucAlreadyJoinedException e) {
			// entered already (a second join, e.g. when the account came online as the group was opened): no error
		} catch (final XMPPException.XMPPErrorException e) {
			final StanzaError.Condition condition = e.getStanzaError().getCondition();
			// Maps the server's refusal to a MucError: forbidden to BANNED, registration-required
			// to MEMBERS_ONLY, resource-constraint to RESOURCE_CONSTRAINT, conflict to
			// NICK_IN_USE, and anything else to UNKNOWN.
			conversation.getMucOptions().setError(condition == StanzaError.Condition.forbidden ? MucOptions.MucError.BANNED
					: condition == StanzaError.Condition.registration_required ? MucOptions.MucError.MEMBERS_ONLY
					: condition == StanzaError.Condition.resource_constraint ? MucOptions.MucError.RESOURCE_CONSTRAINT
					: condition == StanzaError.Condition.conflict ? MucOptions.MucError.NICK_IN_USE : MucOptions.MucError.UNKNOWN);
		} catch (final Exception e) {
			Log.d(LOGTAG, "could not join " + conversation.getJid(), e);
			// Any other failure is recorded as UNKNOWN as well.
			conversation.getMucOptions().setError(MucOptions.MucError.UNKNOWN);
		}
		// Runs after success and failure alike, so screens pick up the new state.
		updateConversationUi();
	}

	/** As archiveConversation(conversation); this app keeps no bookmarks to synchronize. */
	public void archiveConversation(final Conversation conversation, final boolean maySynchronizeWithBookmarks) {
		archiveConversation(conversation);
	}

	/** True while conversation is still one of the service's (not deleted with its account). */
	public boolean isConversationStillOpen(final Conversation conversation) {
		return conversations.contains(conversation);
	}

	/** Leaves a group, and keeps the conversation out of the list until it is opened again. */
	public void archiveConversation(final Conversation conversation) {
		// Only a group that is online is left. A failed leave is logged, and the conversation is
		// archived anyway.
		if (conversation.getMode() == Conversation.MODE_MULTI && conversation.getMucOptions().online()) {
			try {
				conversation.getAccount().getXmppConnection().leaveMuc(conversation);
			} catch (final Exception e) {
				Log.d(LOGTAG, "could not leave " + conversation.getJid(), e);
			}
		}
		// Archived conversations drop out of populateWithOrderedConversations and are skipped by
		// onStatusChanged; findOrCreateConversation reopens them.
		conversation.setStatus(Conversation.STATUS_ARCHIVED);
		databaseBackend.updateConversation(conversation);
		updateConversationUi();
	}

	/**
	 * Stores message and sends it when its account is online; otherwise it stays STATUS_UNSEND and goes
	 * out once the account is back. A sent chat message asks for a receipt and a displayed marker.
	 */
	public void sendMessage(final Message message) {
		final Conversation conversation = message.getConversation();
		// A message not yet in its conversation is new and is stored once. A known one that
		// carries an edit is updated with its edited id.
		if (!conversation.getMessages().contains(message)) {
			databaseBackend.createMessage(message);
			conversation.add(message);
		} else if (message.edited()) {
			databaseBackend.updateMessage(message, message.edited);
		}
		if (message.needsUploading()) {
			// File messages leave here; uploadAndSend calls sendMessage again once the link is in
			// the body.
			mConnectExecutor.execute(() -> uploadAndSend(message));
			return;
		}
		// an e-mail's parts wait in the conversation's batch; EmailSender sends the batch as one mail
		if (message.isFileOrImage() ? emailBatchManager.queueUploadedFile(message) : emailBatchManager.queueText(message)) {
			databaseBackend.updateMessage(message, false);
			updateConversationUi();
			return;
		}
		// Offline, nothing is sent and the status stays as it was; the message is still stored
		// below.
		final XmppConnection connection = conversation.getAccount().getXmppConnection();
		if (connection != null && connection.isOnline()) {
			final boolean group = conversation.getMode() == Conversation.MODE_MULTI;
			try {
				// The message uuid becomes the stanza id, so receipts and markers naming that id
				// lead back to it through markMessage.
				final MessageBuilder packet = StanzaBuilder.buildMessage(message.getUuid())
						.to(JidCreate.from(conversation.getJid().asBareJid().toString()))
						.ofType(group ? org.jivesoftware.smack.packet.Message.Type.groupchat : org.jivesoftware.smack.packet.Message.Type.chat)
						.setBody(message.getBody());
				// Receipts and displayed markers are requested in one-to-one chats only, never in
				// groups.
				if (!group) {
					packet.addExtension(new DeliveryReceiptRequest()).addExtension(ChatMarkersElements.MarkableExtension.INSTANCE);
				}
				if (message.edited()) {
					// A correction carries the id of the message it replaces (XEP-0308).
					packet.addExtension(new MessageCorrectExtension(message.edited));
				}
				// set before it goes out: the receipt (or the room's echo) may come back before this thread goes on
				message.setStatus(Message.STATUS_SEND);
				connection.sendMessagePacket(packet.build());
			} catch (final Exception e) {
				Log.d(LOGTAG, "could not send " + message.getUuid(), e);
				message.setStatus(Message.STATUS_UNSEND);
			}
		}
		// Same lock as markMessage, so a status change from a receipt on another thread doesn't
		// interleave with this write.
		synchronized (message) {
			databaseBackend.updateMessage(message, false);
		}
		updateConversationUi();
	}

	/** Sends the file at uri as a file message: copied into the app's folder, uploaded, then its link sent. */
	public void attachFileToConversation(final Conversation conversation, final Uri uri, final String type, final boolean forwarded,
	                                     final String batchId, final UiCallback<Message> callback) {
		final Message message = new Message(conversation, "", conversation.getNextEncryption());
		// Image or file by the mime type's prefix; a null type gives a file message.
		message.setType(type != null && type.startsWith("image/") ? Message.TYPE_IMAGE : Message.TYPE_FILE);
		message.forwarded = forwarded;
		message.batchId = batchId;
		// The conversation's next counterpart, when set, addresses the message; otherwise the
		// default counterpart stays.
		message.setCounterpart(conversation.getNextCounterpart() != null ? conversation.getNextCounterpart() : message.getCounterpart());
		// Copying runs off the caller's thread; the callback and screen updates come from the
		// executor thread.
		mConnectExecutor.execute(() -> {
			try {
				final String known = type != null ? type : getContentResolver().getType(uri);
				// a file:// uri (e.g. a recording) has no type from the resolver: its name's extension tells it
				fileBackend.copyFileToPrivateStorage(message, uri, known != null ? known
						: android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
			} catch (final Exception e) {
				Log.d(LOGTAG, "could not copy " + uri, e);
				callback.error(R.string.file_not_found, message);
				// After a copy failure, the message is neither stored nor added.
				return;
			}
			databaseBackend.createMessage(message);
			conversation.add(message);
			callback.success(message);
			updateConversationUi();
			// Stored and shown before uploading, so the chat lists the file while it goes out.
			uploadAndSend(message);
		});
	}

	/** As attachFileToConversation, for an image. */
	public void attachImageToConversation(final Conversation conversation, final Uri uri, final boolean forwarded, final String batchId,
	                                      final UiCallback<Message> callback) {
		final String type = getContentResolver().getType(uri);
		attachFileToConversation(conversation, uri, type != null && type.startsWith("image/") ? type : "image/jpeg", forwarded, batchId, callback);
	}

	/** Uploads a file message's file (while online) and sends its link; a failed upload marks it failed. */
	private void uploadAndSend(final Message message) {
		final XmppConnection connection = message.getConversation().getAccount().getXmppConnection();
		// Offline, the stored message stays as it is and nothing is uploaded.
		if (connection == null || !connection.isOnline()) {
			return;
		}
		try {
			// The body becomes the uploaded file's URL, which is what gets sent.
			message.setBody(connection.uploadFile(fileBackend.getFile(message)).toString());
		} catch (final Exception e) {
			Log.d(LOGTAG, "could not upload " + message.getUuid(), e);
			markMessage(message, Message.STATUS_SEND_FAILED, e.getMessage());
			return;
		}
		// The body is stored before sending, so the link survives a restart.
		updateMessage(message, true);
		sendMessage(message);
	}

	/** count files are about to be sent in the e-mail conversation: its batch waits for them. */
	public void expectEmailAttachments(final Conversation conversation, final int count) {
		synchronized (emailBatchManager) {
			// Tallies are keyed by conversation uuid and guarded by the manager's lock. Calls add
			// up, so expecting 2 files and then 3 leaves 5 in flight.
			final EmailBatchManager.UploadTally tally = emailBatchManager.getUploadTallies().get(conversation.getUuid());
			if (tally == null) {
				emailBatchManager.getUploadTallies().put(conversation.getUuid(), new EmailBatchManager.UploadTally(count, 0));
			} else {
				tally.setInFlight(tally.getInFlight() + count);
			}
		}
	}

	/** Replaces the text of a sent message (XEP-0308): it goes out again, as a correction of the id it was sent with. */
	public void correctMessage(final Message message, final String body) {
		message.setBody(body);
		// Order matters: edited takes the old uuid before a new one is drawn, so the correction
		// has its own stanza id and names the one it replaces.
		message.edited = message.getUuid();
		message.uuid = UUID.randomUUID().toString();
		resendMessage(message);
	}

	/** Sends a message that failed (or a correction) again; offline it waits for the account to be back. */
	public void resendMessage(final Message message) {
		// Reset to unsend with no error, so sendMessage takes its send path and screens drop the
		// failure.
		message.setStatus(Message.STATUS_UNSEND);
		message.setErrorMessage(null);
		sendMessage(message);
	}

	/**
	 * Sets this account's reaction (XEP-0444) to message and tells the chat; choosing the reaction it
	 * already has, or null, takes it back.
	 */
	public void sendReaction(final Message message, final String emoji) {
		final Conversation conversation = message.getConversation();
		final Account account = requireAccount(conversation);
		final Jid jid = account.requireJid().asBareJid();
		final EmojiReaction current = EmojiReaction.forCurrentUser(message.getEmojiReactions(), jid);
		// The reaction points at the remote id when the message has one, otherwise at its own
		// uuid.
		final String id = message.getRemoteMsgId() != null ? message.getRemoteMsgId() : message.getUuid();
		// Null, or the reaction already held, retracts: tapping the same emoji twice sets it and
		// then removes it.
		if (emoji == null || (current != null && current.emoji.equals(emoji))) {
			message.removeReaction(jid);
			databaseBackend.deleteReaction(jid, message.getUuid());
			// A reaction stanza with a null emoji tells the chat the reaction is gone.
			sendMessagePacket(account, MessageGenerator.generateReaction(account, conversation, id, null));
		} else {
			final EmojiReaction reaction = new EmojiReaction(System.currentTimeMillis(), emoji, jid);
			message.addReaction(reaction);
			databaseBackend.insertReaction(message.getUuid(), reaction);
			sendMessagePacket(account, MessageGenerator.generateReaction(account, conversation, id, emoji));
		}
		updateConversationUi();
	}

	/** Answers a calendar request message with response, and marks the request answered (its markers become success ones). */
	public void respondToCalendarRequest(final Message request, final String response) {
		final Message reply = new Message(request.getConversation(), response, request.getEncryption());
		reply.edited = "";
		sendMessage(reply);
		final String body = request.getBody() == null ? "" : request.getBody();
		// The more specific markers are checked first. A body with "moya.calendar.request.time"
		// becomes "moya.calendar.request.success.time", and a null body counts as empty.
		request.setBody(body.contains("moya.calendar.request.date")
				? body.replace("moya.calendar.request.date", "moya.calendar.request.success.date")
				: body.contains("moya.calendar.request.time")
				? body.replace("moya.calendar.request.time", "moya.calendar.request.success.time")
				: body.replace("moya.calendar.request", "moya.calendar.request.success"));
		// The new body is stored along with the row.
		updateMessage(request, true);
	}

	public void updateMessage(final Message message, final boolean includeBody) {
		databaseBackend.updateMessage(message, includeBody);
	}

	/**
	 * Loads, in the background, the stored messages of conversation sent before timestamp (a page of
	 * them) in front of those it holds; with none left, callback is told so.
	 */
	public void loadMoreMessages(final Conversation conversation, final long timestamp, final OnMoreMessagesLoaded callback) {
		// Runs on the database executor, so it queues behind pending writes; both callbacks come
		// from that thread.
		mDatabaseWriterExecutor.execute(() -> {
			final List<Message> messages = databaseBackend.getMessages(conversation, 50, timestamp);
			// An empty page means nothing older is stored.
			if (messages.isEmpty()) {
				callback.informUser(R.string.no_more_history);
				return;
			}
			conversation.addAll(messages);
			callback.onMoreMessagesLoaded(messages.size(), conversation);
		});
	}

	public void sendMessagePacket(final Account account, final org.jivesoftware.smack.packet.Message packet) {
		final XmppConnection connection = account.getXmppConnection();
		try {
			// Without a connection the packet is dropped; send errors are logged, never thrown to
			// the caller.
			if (connection != null) {
				connection.sendMessagePacket(packet);
			}
		} catch (final Exception e) {
			Log.d(LOGTAG, "could not send packet", e);
		}
	}

	public void sendMessagePacket(final Account account, final MessagePacket packet) {
		final XmppConnection connection = account.getXmppConnection();
		// Same handling for the app's own MessagePacket type.
		try {
			if (connection != null) {
				connection.sendMessagePacket(packet);
			}
		} catch (final Exception e) {
			Log.d(LOGTAG, "could not send packet", e);
		}
	}

	/** Sends packet on account's stream; callback gets the reply; an offline account sends nothing. */
	public static void sendIqPacket(final Account account, final IqPacket packet, final OnIqPacketReceived callback) {
		final XmppConnection connection = account.getXmppConnection();
		// With no connection, the callback is never called.
		if (connection != null) {
			connection.sendIqPacket(packet, callback);
		}
	}

	/** Stores a message that arrived and shows it. */
	public void addReceivedMessage(final Message message) {
		// Stored before it is added to the conversation, notified and shown.
		databaseBackend.createMessage(message);
		message.getConversation().add(message);
		mNotificationService.updateNotification();
		updateConversationUi();
	}

	/** Moves a sent message of account, to the chat or group of counterpart, to status; never back from displayed to received. */
	public void markMessage(final Account account, final Jid counterpart, final String uuid, final int status) {
		markMessage(account, counterpart, uuid, status, null);
	}

	public void markMessage(final Account account, final Jid counterpart, final String uuid, final int status, final String errorMessage) {
		final Conversation conversation = find(conversations, account, counterpart);
		// With no conversation for counterpart, or a null uuid, nothing changes.
		final Message message = conversation == null || uuid == null ? null : conversation.findSentMessageWithUuid(uuid);
		// A late receipt never lowers a message already marked displayed; every other change
		// applies.
		if (message != null && !(status == Message.STATUS_SEND_RECEIVED && message.getStatus() == Message.STATUS_SEND_DISPLAYED)) {
			markMessage(message, status, errorMessage);
		}
	}

	public void markMessage(final Message message, final int status, final String errorMessage) {
		// Status, error text and the stored row change together under the message's lock, which
		// sendMessage shares.
		synchronized (message) {
			message.setStatus(status);
			message.setErrorMessage(errorMessage);
			databaseBackend.updateMessage(message, false);
		}
		updateConversationUi();
	}

	/** Marks every message of conversation read; the senders of chat messages are told they were displayed. */
	public void sendReadMarker(final Conversation conversation) {
		// markRead returns only the messages it changed; none means nothing to store or tell.
		final List<Message> read = conversation.markRead();
		if (read.isEmpty()) {
			return;
		}
		Message last = null;
		for (final Message message : read) {
			databaseBackend.updateMessage(message, false);
			// Keeps the last received message with a remote id; per XEP-0333, one displayed marker
			// for it covers the earlier ones.
			if (message.getStatus() == Message.STATUS_RECEIVED && message.getRemoteMsgId() != null) {
				last = message;
			}
		}
		mNotificationService.updateNotification();
		// Markers go only to one-to-one chats and only while the confirm_messages setting is on.
		if (last != null && conversation.getMode() == Conversation.MODE_SINGLE
				&& getBooleanPreference(R.bool.confirm_messages, "confirm_messages")) {
			try {
				sendMessagePacket(conversation.getAccount(), StanzaBuilder.buildMessage()
						.to(JidCreate.from(last.getCounterpart().toString()))
						.ofType(org.jivesoftware.smack.packet.Message.Type.chat)
						.addExtension(new ChatMarkersElements.DisplayedExtension(last.getRemoteMsgId())).build());
			} catch (final Exception e) {
				Log.d(LOGTAG, "could not send displayed marker", e);
			}
		}
		updateConversationUi();
	}

	public boolean sendBlockRequest(final Blockable blockable, final boolean reportSpam) {
		return setBlocked(blockable, true);
	}

	public void sendUnblockRequest(final Blockable blockable, final boolean reportSpam) {
		setBlocked(blockable, false);
	}

	private boolean setBlocked(final Blockable blockable, final boolean blocked) {
		final XmppConnection connection = blockable.getAccount().getXmppConnection();
		// Offline, nothing changes and false is returned.
		if (connection == null || !connection.isOnline()) {
			return false;
		}
		try {
			connection.setBlocked(blockable.getJid(), blocked);
		} catch (final Exception e) {
			Log.d(LOGTAG, "could not change blocklist", e);
			return false;
		}
		// Listeners hear only of a change the server accepted.
		for (final OnUpdateBlocklist listener : mOnUpdateBlocklist) {
			listener.OnUpdateBlocklist(blocked ? OnUpdateBlocklist.Status.BLOCKED : OnUpdateBlocklist.Status.UNBLOCKED);
		}
		return true;
	}

	public DatabaseBackend requireDatabaseBackend() {
		if (databaseBackend == null) {
			throw new IllegalStateException("the service has not been created");
		}
		return databaseBackend;
	}

	/** Stores the conversation's state (status, attributes) in the background. */
	public void updateConversation(final Conversation conversation) {
		// Queued on the database executor, so it runs after any earlier write there.
		mDatabaseWriterExecutor.execute(new XmppConnectionServiceLambda0(this, conversation, 1));
	}

	/** Mutes conversation for seconds (-1: until unmuted) and stores that. */
	public void muteConversation(final Conversation conversation, final int seconds) {
		// -1 mutes with no end. Otherwise the end is now plus seconds, multiplied as a long: 8
		// hours is 28800 × 1000 = 28,800,000 ms, and int arithmetic overflows past about 24 days.
		conversation.setMutedTill(seconds == -1 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L);
		updateConversation(conversation);
	}

	/** Drops every message of conversation, here and in the database. */
	public void clearConversationHistory(final Conversation conversation) {
		// Memory is cleared at once so screens empty immediately; the database catches up on its
		// executor.
		conversation.getMessages().clear();
		mDatabaseWriterExecutor.execute(new XmppConnectionServiceLambda0(this, conversation, 0));
		updateConversationUi();
	}

	/**
	 * Adds contact to the account's roster on the server and asks to see its presence; a request of the
	 * contact's to see this account's is granted.
	 */
	public void pushContactToServer(final Contact contact) {
		final IqPacket iq = new IqPacket(IqPacket.TYPE.SET);
		// A roster set carrying just the contact's bare jid.
		final Element item = iq.addChild("query", "jabber:iq:roster").addChild("item");
		item.setAttribute("jid", contact.getJid().asBareJid().toEscapedString());
		sendIqPacket(contact.getAccount(), iq, new XmppConnectionServiceLambda21(0));
		// ASKING is set even without a connection.
		contact.setOption(Contact.Options.ASKING);
		final XmppConnection connection = contact.getAccount().getXmppConnection();
		if (connection != null) {
			// A pending request from the contact is granted first with subscribed; then this
			// account asks with subscribe.
			if (contact.getOption(Contact.Options.PENDING_SUBSCRIPTION_REQUEST)) {
				connection.sendPresenceSubscription(contact.getJid(), org.jivesoftware.smack.packet.Presence.Type.subscribed);
				contact.resetOption(Contact.Options.PENDING_SUBSCRIPTION_REQUEST);
			}
			connection.sendPresenceSubscription(contact.getJid(), org.jivesoftware.smack.packet.Presence.Type.subscribe);
		}
	}

	/** Sends the account's presence with the template's status message. */
	public void changeStatus(final Account account, final PresenceTemplate template) {
		// The status message is kept on the account even offline, so refreshAllPresences can send
		// it later.
		account.setPresenceStatusMessage(template.getStatusMessage());
		final XmppConnection connection = account.getXmppConnection();
		if (connection != null) {
			connection.sendPresence(template.getStatusMessage());
		}
	}

	/** Sends each account's presence again, so that a changed privacy setting goes out with it. */
	public void refreshAllPresences() {
		for (final Account account : accounts) {
			changeStatus(account, new PresenceTemplate(account.getPresenceStatusMessage()));
		}
	}

	/** Keeps the service in the foreground (a notification on the foreground channel) while it has accounts, or when forced. */
	public void toggleForegroundService(final boolean force) {
		if (force || !accounts.isEmpty()) {
			// Forced, or with any account, the service runs in the foreground with its
			// notification; otherwise it leaves the foreground and removes the notification.
			startForeground(NotificationService.FOREGROUND_NOTIFICATION_ID, mNotificationService.createForegroundNotification());
		} else {
			stopForeground(true);
		}
	}

	/** Publishes the account's display name as its nickname (XEP-0172), for contacts and rooms to show. */
	public void publishDisplayName(final Account account) {
		final IqPacket iq = new IqPacket(IqPacket.TYPE.SET);
		// A pubsub publish to the nick node, addressed to no one, so it goes to the account's own
		// server.
		final Element publish = iq.addChild("pubsub", "http://jabber.org/protocol/pubsub").addChild("publish");
		publish.setAttribute("node", "http://jabber.org/protocol/nick");
		publish.addChild("item").addChild("nick", "http://jabber.org/protocol/nick").setContent(account.getDisplayName());
		sendIqPacket(account, iq, new XmppConnectionServiceLambda21(0));
	}

	/** Publishes the picture at uri as the account's own avatar: the PHOTO of its vCard, where contacts' apps read it (AvatarService), as publishMucAvatar does for a group. */
	public void publishAvatar(final Account account, final Uri uri, final OnAvatarPublication callback) {
		publishVCardPhoto(account, account.getJid(), uri, callback, () -> {
			mAvatarService.clear(account);
			updateAccountUi();
		});
	}

	/** Asks jid to join the group through the room (a mediated invite). */
	public void invite(final Conversation conversation, final Jid jid) {
		final MessagePacket packet = new MessagePacket();
		packet.setTo(conversation.getJid().asBareJid());
		// Addressed to the room, which passes the invite on to jid (XEP-0045 mediated invitation).
		packet.addChild("x", "http://jabber.org/protocol/muc#user").addChild("invite").setAttribute("to", jid.asBareJid().toEscapedString());
		sendMessagePacket(conversation.getAccount(), packet);
	}

	/** Asks jid to join the group with a message sent straight to it (XEP-0249). */
	public void directInvite(final Conversation conversation, final Jid jid) {
		final MessagePacket packet = new MessagePacket();
		packet.setTo(jid.asBareJid());
		// Addressed to jid itself, naming the room in a jabber:x:conference element.
		packet.addChild("x", "jabber:x:conference").setAttribute("jid", conversation.getJid().asBareJid().toEscapedString());
		sendMessagePacket(conversation.getAccount(), packet);
	}

	/** Gives jid the affiliation in the group; OUTCAST bans it. */
	public void changeAffiliationInConference(final Conversation conference, final Jid jid, final MucOptions.Affiliation affiliation,
	                                          final OnAffiliationChanged callback) {
		final IqPacket iq = new IqPacket(IqPacket.TYPE.SET);
		iq.setTo(conference.getJid().asBareJid());
		iq.addChild("query", "http://jabber.org/protocol/muc#admin").addChild("item")
				.setAttribute("jid", jid.asBareJid().toEscapedString())
				.setAttribute("affiliation", affiliation.name().toLowerCase());
		sendIqPacket(conference.getAccount(), iq, (connection, reply) -> {
			// Without a callback, the reply is ignored and the local participant list is not
			// updated.
			if (callback == null) {
				return;
			}
			if (reply.getType() == IqPacket.TYPE.RESULT) {
				// Only after success is the participant, if present, given the new affiliation
				// locally.
				final MucOptions.User user = conference.getMucOptions().getParticipant(jid);
				if (user != null) {
					user.setAffiliation(affiliation);
				}
				callback.onAffiliationChangedSuccessful(jid);
			} else {
				callback.onAffiliationChangeFailed(jid);
			}
		});
	}

	/**
	 * Sets the group's options (muc#roomconfig fields, as strings in options) on the server; only the
	 * fields given change. Once the server accepts, the room's state is read back from it.
	 */
	public static void pushConferenceConfiguration(final Account account, final Jid jid, final Bundle options,
	                                               final OnConfigurationPushed callback) {
		final IqPacket iq = new IqPacket(IqPacket.TYPE.SET);
		iq.setTo(jid.asBareJid());
		final Element form = iq.addChild("query", "http://jabber.org/protocol/muc#owner").addChild("x", "jabber:x:data");
		form.setAttribute("type", "submit");
		// FORM_TYPE leads the submitted form; each Bundle key then becomes one field with its
		// string value.
		form.addChild("field").setAttribute("var", "FORM_TYPE").addChild("value").setContent("http://jabber.org/protocol/muc#roomconfig");
		for (final String key : options.keySet()) {
			form.addChild("field").setAttribute("var", key).addChild("value").setContent(options.getString(key));
		}
		final XmppConnection connection = account.getXmppConnection();
		// Without a connection, the failure is reported at once.
		if (connection == null) {
			if (callback != null) {
				callback.onPushFailed();
			}
			return;
		}
		connection.sendIqPacket(iq, (c, reply) -> {
			if (reply.getType() == IqPacket.TYPE.RESULT) {
				// The members-only flag is mirrored locally only when it was set to exactly "1" or
				// "0".
				if ("1".equals(options.getString("muc#roomconfig_membersonly"))
						|| "0".equals(options.getString("muc#roomconfig_membersonly"))) {
					final Conversation conversation = find(c.getService().getConversations(), account, jid);
					if (conversation != null) {
						conversation.getMucOptions().setMembersOnly("1".equals(options.getString("muc#roomconfig_membersonly")));
					}
				}
				// The room is then read back, so name and flags match the server.
				c.getService().retrieveCurrentMucSubState(account, jid.asBareJid());
				if (callback != null) {
					callback.onPushSucceeded();
				}
			} else if (callback != null) {
				callback.onPushFailed();
			}
		});
	}

	/** A group is destroyed on the server (this account must own it); any conversation is then archived. */
	public void destroyConversation(final Conversation conversation, final OnRoomDestroy callback) {
		// A chat that isn't a group has nothing on the server to destroy and is only archived.
		if (conversation.getMode() != Conversation.MODE_MULTI) {
			archiveConversation(conversation);
			return;
		}
		final IqPacket iq = new IqPacket(IqPacket.TYPE.SET);
		iq.setTo(conversation.getJid().asBareJid());
		iq.addChild("query", "http://jabber.org/protocol/muc#owner").addChild("destroy");
		sendIqPacket(conversation.getAccount(), iq, (connection, reply) -> {
			if (reply.getType() == IqPacket.TYPE.RESULT) {
				// Marked DESTROYED before archiving, so screens show why the group is gone.
				conversation.getMucOptions().setError(MucOptions.MucError.DESTROYED);
				archiveConversation(conversation);
				if (callback != null) {
					callback.onRoomDestroySucceeded();
				}
			} else if (callback != null) {
				callback.onRoomDestroyFailed();
			}
		});
	}

	/**
	 * Asks the room for its current state (disco#info, XEP-0045 6.4): its name, members-only, moderated,
	 * non-anonymous and its description are stored in the conversation, then the screens refresh.
	 */
	public void retrieveCurrentMucSubState(final Account account, final Jid room) {
		final IqPacket iq = new IqPacket(IqPacket.TYPE.GET);
		iq.setTo(room);
		iq.addChild("query", "http://jabber.org/protocol/disco#info");
		sendIqPacket(account, iq, (connection, reply) -> {
			final Conversation conversation = find(getConversations(), account, room);
			final Element query = reply.findChild("query", "http://jabber.org/protocol/disco#info");
			// An error reply, an unknown room or a reply without a query changes nothing.
			if (reply.getType() != IqPacket.TYPE.RESULT || conversation == null || query == null) {
				return;
			}
			final List<String> features = new java.util.ArrayList<>();
			String description = null;
			String name = null;
			for (final Element child : query.getChildren()) {
				// Feature names come from each child's var attribute; the identity element
				// supplies the room name.
				features.add(child.getAttribute("var"));
				if ("identity".equals(child.getName())) {
					name = child.getAttribute("name");
				}
				for (final Element field : child.getChildren()) {
					// The description comes from the muc#roominfo_description field of the
					// extended info form.
					if ("muc#roominfo_description".equals(field.getAttribute("var")) && field.findChild("value") != null) {
						description = field.findChild("value").getContent();
					}
				}
			}
			conversation.getMucOptions().setName(name);
			// Each flag is true only when the room lists the feature: muc_membersonly present sets
			// members-only.
			conversation.getMucOptions().setMembersOnly(features.contains("muc_membersonly"));
			// Stored as the strings "true" or "false".
			conversation.setAttribute("moderated", String.valueOf(features.contains("muc_moderated")));
			conversation.setAttribute("non_anonymous", String.valueOf(features.contains("muc_nonanonymous")));
			conversation.setAttribute("muc_room_description", description == null ? "" : description);
			// Persisted through updateConversation, then screens refresh.
			updateConversation(conversation);
			updateConversationUi();
		});
	}

	/** Before a room turns members-only: its occupants without an affiliation become members, so they stay. */
	public void changeAffiliationsInConference(final Conversation conference) {
		for (final MucOptions.User user : conference.getMucOptions().getUsers()) {
			// Occupants with no real jid can't be given an affiliation and are skipped; those
			// already affiliated are left as they are.
			if (user.getAffiliation() == MucOptions.Affiliation.NONE && user.getRealJid() != null) {
				changeAffiliationInConference(conference, user.getRealJid(), MucOptions.Affiliation.MEMBER, null);
			}
		}
	}

	public void updateConversationUi() {
		// Listeners run on the caller's thread, which is often an executor thread rather than the
		// main one.
		for (final OnConversationUpdate listener : mOnConversationUpdates) {
			listener.onConversationUpdate();
		}
	}

	public void updateAccountUi() {
		for (final OnAccountUpdate listener : mOnAccountUpdates) {
			listener.onAccountUpdate();
		}
	}

	public void setOnConversationListChangedListener(final OnConversationUpdate listener) {
		mOnConversationUpdates.add(listener);
	}

	public void removeOnConversationListChangedListener(final OnConversationUpdate listener) {
		mOnConversationUpdates.remove(listener);
	}

	public void setOnAccountListChangedListener(final OnAccountUpdate listener) {
		mOnAccountUpdates.add(listener);
	}

	public void removeOnAccountListChangedListener(final OnAccountUpdate listener) {
		mOnAccountUpdates.remove(listener);
	}

	public void setOnUpdateBlocklistListener(final OnUpdateBlocklist listener) {
		mOnUpdateBlocklist.add(listener);
	}

	public void removeOnUpdateBlocklistListener(final OnUpdateBlocklist listener) {
		mOnUpdateBlocklist.remove(listener);
	}

	public interface OnMoreMessagesLoaded {
		void onMoreMessagesLoaded(int count, Conversation conversation);

		void informUser(int resId);
	}

	public interface OnAffiliationChanged {
		void onAffiliationChangedSuccessful(Jid jid);

		void onAffiliationChangeFailed(Jid jid);
	}

	public interface OnConfigurationPushed {
		void onPushSucceeded();

		void onPushFailed();
	}

	public interface OnRoomDestroy {
		void onRoomDestroySucceeded();

		void onRoomDestroyFailed();
	}

	public interface OnConversationUpdate {
		void onConversationUpdate();
	}

	public interface OnRosterUpdate {
		void onRosterUpdate();
	}

	/** A screen that shows occupants' roles in a group. */
	public interface OnRoleChanged {
	}

	public interface OnAccountUpdate {
		void onAccountUpdate();
	}

	/**
	 * A local binder: getService hands clients this very instance, which works only inside this
	 * process.
	 */
	public class XmppConnectionBinder extends Binder {
		public XmppConnectionService getService() {
			return XmppConnectionService.this;
		}
	}
}
