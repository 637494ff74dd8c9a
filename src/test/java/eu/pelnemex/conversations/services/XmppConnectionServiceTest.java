/*
 * Runs the real service under Robolectric against a local XMPP server and drives whole flows end
 * to end: one-to-one delivery and read markers, presence, group rooms, chat states, corrections,
 * reactions, deletion, paged history, blocking and account error states. Each test registers fresh
 * accounts through the start script and writes them and the endpoint before the service is
 * created. It then polls with await until the server round trip shows up in the service's objects
 * or database. The teardown deletes every account the service holds, so no test inherits another's
 * accounts.
 */
package eu.pelnemex.conversations.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.entities.EmojiReaction;
import eu.pelnemex.conversations.entities.Message;
import eu.pelnemex.conversations.entities.MucOptions;
import eu.pelnemex.conversations.persistance.DatabaseBackend;
import eu.pelnemex.conversations.utils.DeletedMessageUtils;
import eu.pelnemex.conversations.xmpp.chatstate.ChatState;
import eu.pelnemex.conversations.xmpp.stanzas.MessagePacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import rocks.xmpp.addr.Jid;

/** The service as the app starts it, against the local prosody (etc/prosody/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionServiceTest {

	/**
	 * This endpoint is written into the global config before each service start; the last test
	 * swaps it for a port nothing listens on.
	 */
	private static final String PROSODY = "xmpp://127.0.0.1:15222";
	private XmppConnectionService service;

	/** A new account on the local server, registered by the start script (which starts prosody if needed). */
	private static Account registered() throws Exception {
		// A random eight-character suffix gives each call a new account name.
		final String name = "t" + UUID.randomUUID().toString().substring(0, 8);
		// A non-zero exit code from the script fails the test here, before any service exists; the
		// script's output is discarded.
		assertEquals(0, new ProcessBuilder("etc/prosody/start.sh", name)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
		return new Account(Jid.of(name + "@localhost"), "secret");
	}

	private static void pointAt(final String endpoint) {
		ApplicationProvider.getApplicationContext().getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE)
				.edit().putString(XmppConnectionService.XMPP_ENDPOINT, endpoint).commit();
	}

	/**
	 * The endpoint and the stored accounts are written before the service is created, so they are
	 * in place when it starts. The method returns the service's own Account objects, looked up by
	 * JID in argument order, so tests watch the instances whose state the service changes.
	 */
	private Account[] start(final Account... stored) {
		pointAt(PROSODY);
		for (final Account account : stored) {
			DatabaseBackend.getInstance(ApplicationProvider.getApplicationContext()).createAccount(account);
		}
		service = Robolectric.buildService(XmppConnectionService.class).create().get();
		final Account[] running = new Account[stored.length];
		for (int i = 0; i < stored.length; i++) {
			running[i] = service.findAccountByJid(stored[i].getJid());
		}
		return running;
	}

	private Account[] startOnline(final Account... stored) {
		final Account[] running = start(stored);
		for (final Account account : running) {
			await(() -> account.getStatus() == Account.State.ONLINE);
		}
		return running;
	}

	/**
	 * Polls up to 200 times at 50 ms, about ten seconds, then asserts the condition once more, so
	 * a timeout fails as a plain assertion; an interrupt also becomes an assertion failure.
	 */
	private static void await(final BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (final InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Reads one row back from the database rather than the in-memory list; on an empty result
	 * get(0) throws, so callers wait for a message first.
	 */
	private Message stored(final Conversation conversation) {
		return service.databaseBackend.getMessages(conversation, 1).get(0);
	}

	/**
	 * This is null until the service has a conversation of account with that contact, which is why
	 * the tests check for null inside await.
	 */
	private Conversation conversation(final Account account, final Account with) {
		return XmppConnectionService.find(service.getConversations(), account, with.getJid());
	}

	@After
	public void stop() {
		// service stays null if start was never reached, for example when registration failed.
		if (service != null) {
			for (final Account account : service.getAccounts()) {
				service.deleteAccount(account);
			}
			service.onDestroy();
		}
	}

	@Test
	public void messageIsReceivedStoredAndMarkedDeliveredAndRead() throws Exception {
		final Account[] ab = startOnline(registered(), registered());
		final Conversation toBob = service.findOrCreateConversation(ab[0], ab[1].getJid(), false, false, false);
		service.sendMessage(new Message(toBob, "hello bob", Message.ENCRYPTION_NONE));
		await(() -> conversation(ab[1], ab[0]) != null && !conversation(ab[1], ab[0]).getMessages().isEmpty());
		final Conversation atBob = conversation(ab[1], ab[0]);
		assertEquals("hello bob", stored(atBob).getBody());
		assertEquals(Message.STATUS_RECEIVED, stored(atBob).getStatus());
		assertFalse(atBob.isRead());
		final NotificationManager notifications = ApplicationProvider.getApplicationContext().getSystemService(NotificationManager.class);
		// Exactly one notification exists for the unread incoming message; the read marker below
		// must remove it.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// The sender's stored status moves to SEND_RECEIVED on the delivery receipt, and later to
		// SEND_DISPLAYED on the displayed marker.
		await(() -> stored(toBob).getStatus() == Message.STATUS_SEND_RECEIVED);
		service.sendReadMarker(atBob);
		assertTrue(stored(atBob).isRead());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		await(() -> stored(toBob).getStatus() == Message.STATUS_SEND_DISPLAYED);
		service.clearConversationHistory(atBob);
		// The database side of clearing is awaited rather than checked at once.
		await(() -> service.databaseBackend.getMessages(atBob, 1).isEmpty());
	}

	@Test
	public void contactsAddedBothWaysSeeEachOthersPresence() throws Exception {
		final Account[] ab = startOnline(registered(), registered());
		// Each account adds the other to its roster; the test expects both to see each other
		// online, and the contact to be shown and active.
		service.pushContactToServer(ab[0].getRoster().getContact(ab[1].getJid()));
		service.pushContactToServer(ab[1].getRoster().getContact(ab[0].getJid()));
		await(() -> ab[0].getRoster().getContact(ab[1].getJid()).isOnline() && ab[1].getRoster().getContact(ab[0].getJid()).isOnline());
		assertTrue(ab[0].getRoster().getContact(ab[1].getJid()).showInRoster());
		assertTrue(ab[0].getRoster().getContact(ab[1].getJid()).mActive);
	}

	@Test
	public void groupIsCreatedJoinedByInviteAndGetsMessagesUntilBan() throws Exception {
		final Account[] ab = startOnline(registered(), registered());
		// A random room name under the conference domain makes the room new, so alice's account
		// becomes its owner.
		final Jid room = Jid.of("g" + UUID.randomUUID().toString().substring(0, 8) + "@conference.localhost");
		final Conversation atAlice = service.findOrCreateConversation(ab[0], room, true, true, false);
		assertEquals(MucOptions.Affiliation.OWNER, atAlice.getMucOptions().getSelf().getAffiliation());
		final Bundle config = new Bundle();
		// In a members-only room bob can enter only as a member, so the affiliation change must
		// complete before the invite.
		config.putString("muc#roomconfig_membersonly", "1");
		final boolean[] pushed = new boolean[1];
		XmppConnectionService.pushConferenceConfiguration(ab[0], room, config, new XmppConnectionService.OnConfigurationPushed() {
			public void onPushSucceeded() {
				pushed[0] = true;
			}

			public void onPushFailed() {
			}
		});
		await(() -> pushed[0] && atAlice.getMucOptions().membersOnly());
		final Jid[] member = new Jid[1];
		service.changeAffiliationInConference(atAlice, ab[1].getJid(), MucOptions.Affiliation.MEMBER,
				new XmppConnectionService.OnAffiliationChanged() {
					public void onAffiliationChangedSuccessful(final Jid jid) {
						member[0] = jid;
					}

					public void onAffiliationChangeFailed(final Jid jid) {
					}
				});
		await(() -> ab[1].getJid().equals(member[0]));
		service.invite(atAlice, ab[1].getJid());
		await(() -> XmppConnectionService.find(service.getConversations(), ab[1], room) != null
				&& XmppConnectionService.find(service.getConversations(), ab[1], room).getMucOptions().participating());
		final Conversation atBob = XmppConnectionService.find(service.getConversations(), ab[1], room);
		// Waiting until alice sees bob's nick ensures his message is sent from inside the room, so
		// its counterpart is the room JID, a slash and the nick.
		await(() -> atAlice.getMucOptions().findUserByNick(ab[1].getUsername()) != null);
		service.sendMessage(new Message(atBob, "hello group", Message.ENCRYPTION_NONE));
		await(() -> !atAlice.getMessages().isEmpty());
		assertEquals("hello group", stored(atAlice).getBody());
		assertEquals(room.toString() + "/" + ab[1].getUsername(), stored(atAlice).getCounterpart().toString());
		await(() -> stored(atBob).getStatus() == Message.STATUS_SEND_RECEIVED);
		// OUTCAST bans bob; no callback is passed because the test watches bob's room error
		// instead.
		service.changeAffiliationInConference(atAlice, ab[1].getJid(), MucOptions.Affiliation.OUTCAST, null);
		await(() -> atBob.getMucOptions().getError() == MucOptions.MucError.BANNED);
		assertFalse(atBob.getMucOptions().online());
	}

	@Test
	public void typingCorrectionAndReactionReachTheOtherSide() throws Exception {
		final Account[] ab = startOnline(registered(), registered());
		final Conversation toBob = service.findOrCreateConversation(ab[0], ab[1].getJid(), false, false, false);
		final Message sent = new Message(toBob, "helo", Message.ENCRYPTION_NONE);
		service.sendMessage(sent);
		await(() -> conversation(ab[1], ab[0]) != null && !conversation(ab[1], ab[0]).getMessages().isEmpty());
		final Conversation atBob = conversation(ab[1], ab[0]);
		// A bare chat message holding only a composing element in the chat-states namespace is
		// sent raw, which should set bob's incoming chat state to COMPOSING.
		final MessagePacket typing = new MessagePacket();
		typing.setType(MessagePacket.TYPE_CHAT);
		typing.setTo(ab[1].getJid());
		typing.addChild("composing", "http://jabber.org/protocol/chatstates");
		service.sendMessagePacket(ab[0], typing);
		await(() -> atBob.mIncomingChatState == ChatState.COMPOSING);
		// The corrected body is expected in the stored message on both sides.
		service.correctMessage(sent, "hello");
		await(() -> "hello".equals(stored(atBob).getBody()));
		assertEquals("hello", stored(toBob).getBody());
		final Message received = atBob.getMessages().get(0);
		// bob reacts to his copy; the reaction shows up on alice's stored message, keyed to bob's
		// JID.
		service.sendReaction(received, "👍");
		await(() -> !service.databaseBackend.getMessages(toBob, 1).get(0).getEmojiReactions().isEmpty());
		assertEquals("👍", EmojiReaction.forCurrentUser(stored(toBob).getEmojiReactions(), ab[1].getJid()).emoji);
	}

	@Test
	public void deletedMessageShowsDeletedOnBothSidesOnce() throws Exception {
		final Account[] ab = startOnline(registered(), registered());
		final Conversation toBob = service.findOrCreateConversation(ab[0], ab[1].getJid(), false, false, false);
		final Message sent = new Message(toBob, "oops", Message.ENCRYPTION_NONE);
		service.sendMessage(sent);
		await(() -> conversation(ab[1], ab[0]) != null && !conversation(ab[1], ab[0]).getMessages().isEmpty());
		// markAsDeleted returns true only on its first call for a message, which is the "once" in
		// the test name.
		assertTrue(DeletedMessageUtils.markAsDeleted(sent));
		assertFalse(DeletedMessageUtils.markAsDeleted(sent));
		service.updateMessage(sent, true);
		// The deletion goes from alice's account to bob and names the original by its UUID.
		service.mMessageGenerator.deleteMessage(ab[1].getJid(), ab[0], sent.getUuid());
		final Conversation atBob = conversation(ab[1], ab[0]);
		// On both sides the deleted message is expected to have an empty body and
		// TYPE_PRIVATE_FILE.
		await(() -> stored(atBob).getType() == Message.TYPE_PRIVATE_FILE);
		assertEquals("", stored(atBob).getBody());
		assertEquals(Message.TYPE_PRIVATE_FILE, stored(toBob).getType());
	}

	@Test
	public void loadMoreMessagesPutsThePageBeforeATimeInFront() throws Exception {
		// This uses only start, not startOnline: the test works on the database and never waits
		// for the connection.
		final Account alice = start(registered())[0];
		final Conversation toBob = service.findOrCreateConversation(alice, Jid.of("bob@localhost"), false, false, false);
		// Three messages are written straight to the database with times 1000, 2000 and 3000.
		for (int t = 1; t <= 3; t++) {
			final Message message = new Message(toBob, "m" + t, Message.ENCRYPTION_NONE);
			message.setTimeSent(t * 1000L);
			service.databaseBackend.createMessage(message);
		}
		// result[0] holds the loaded count, and result[1] the string resource of any notice to the
		// user.
		final int[] result = new int[2];
		final XmppConnectionService.OnMoreMessagesLoaded callback = new XmppConnectionService.OnMoreMessagesLoaded() {
			public void onMoreMessagesLoaded(final int count, final Conversation conversation) {
				result[0] = count;
			}

			public void informUser(final int resId) {
				result[1] = resId;
			}
		};
		// Loading before 3000 finds m1 and m2, the two strictly earlier messages, and puts them at
		// the front, oldest first.
		service.loadMoreMessages(toBob, 3000, callback);
		await(() -> result[0] == 2);
		assertEquals("m1", toBob.getMessages().get(0).getBody());
		assertEquals("m2", toBob.getMessages().get(1).getBody());
		// Nothing is older than 1000, so the callback reports no_more_history instead of a count.
		service.loadMoreMessages(toBob, 1000, callback);
		await(() -> result[1] == nu.bi.moya.R.string.no_more_history);
	}

	@Test
	public void blockedContactsMessageDoesNotArrive() throws Exception {
		final Account[] ab = startOnline(registered(), registered());
		// bob's roster entry for alice is blocked, so alice's next message must fail with an error
		// stored on her side.
		assertTrue(service.sendBlockRequest(ab[1].getRoster().getContact(ab[0].getJid()), false));
		final Conversation toBob = service.findOrCreateConversation(ab[0], ab[1].getJid(), false, false, false);
		final Message whileBlocked = new Message(toBob, "while blocked", Message.ENCRYPTION_NONE);
		service.sendMessage(whileBlocked);
		await(() -> whileBlocked.getStatus() == Message.STATUS_SEND_FAILED);
		assertTrue(stored(toBob).getErrorMessage() != null);
		service.sendUnblockRequest(ab[1].getRoster().getContact(ab[0].getJid()), false);
		service.sendMessage(new Message(toBob, "after unblock", Message.ENCRYPTION_NONE));
		await(() -> conversation(ab[1], ab[0]) != null && !conversation(ab[1], ab[0]).getMessages().isEmpty());
		final Conversation atBob = conversation(ab[1], ab[0]);
		// Only the message sent after unblocking reaches bob; the blocked one is never stored on
		// his side.
		assertEquals(1, atBob.getMessages().size());
		assertEquals("after unblock", stored(atBob).getBody());
	}

	@Test
	public void wrongPasswordAndStoppedServerShowAsAccountStates() throws Exception {
		final Account stored = registered();
		// The wrong password is stored before start, so the first login ends in UNAUTHORIZED.
		stored.setPassword("wrong");
		final Account account = start(stored)[0];
		await(() -> account.getStatus() == Account.State.UNAUTHORIZED);
		final int freePort;
		// Port 0 lets the OS pick a free port, and closing the socket leaves nothing listening
		// there, so the reconnect after updateAccount is expected to find no server.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		pointAt("xmpp://127.0.0.1:" + freePort);
		account.setPassword("secret");
		service.updateAccount(account);
		await(() -> account.getStatus() == Account.State.SERVER_NOT_FOUND);
	}
}
