package eu.pelnemex.conversations.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.persistance.DatabaseBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rocks.xmpp.addr.Jid;

/**
 * The app's background service: it holds the stored accounts and their conversations.
 */
public class XmppConnectionService extends Service {

	public static volatile boolean IS_RUNNING = false;

	private final IBinder mBinder = new XmppConnectionBinder();
	private final List<Account> accounts = new CopyOnWriteArrayList<>();
	private final List<Conversation> conversations = new CopyOnWriteArrayList<>();
	public DatabaseBackend databaseBackend;

	@Override
	public void onCreate() {
		super.onCreate();
		IS_RUNNING = true;
		databaseBackend = DatabaseBackend.getInstance(getApplicationContext());
		accounts.addAll(databaseBackend.getAccounts());
		conversations.addAll(databaseBackend.getConversations(accounts));
	}

	@Override
	public void onDestroy() {
		IS_RUNNING = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return mBinder;
	}

	public List<Account> getAccounts() {
		return accounts;
	}

	public List<Conversation> getConversations() {
		return conversations;
	}

	/** The conversation with jid (compared bare) of account, or of any account when account is null. */
	public static Conversation find(final List<Conversation> haystack, final Account account, final Jid jid) {
		if (jid == null) {
			return null;
		}
		for (final Conversation conversation : haystack) {
			if ((account == null || conversation.getAccount() == account)
					&& conversation.getContactJid().asBareJid().equals(jid.asBareJid())) {
				return conversation;
			}
		}
		return null;
	}

	public void sendReadMarker(final Conversation conversation) {
		conversation.markRead();
	}

	public class XmppConnectionBinder extends Binder {
		public XmppConnectionService getService() {
			return XmppConnectionService.this;
		}
	}
}
