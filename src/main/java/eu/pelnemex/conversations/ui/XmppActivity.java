/*
 * Base class for screens that need XmppConnectionService. onCreate applies the theme, and onStart
 * binds the service, or calls onBackendConnected at once if it is still bound. The connection
 * callback stores the service, registers the screen as account or blocklist listener when it
 * implements those interfaces, and then calls onBackendConnected. onStop removes the same
 * listeners and unbinds. Subclasses supply refreshUiReal and onBackendConnected, and refreshUi
 * routes service updates to refreshUiReal on the UI thread.
 */
package eu.pelnemex.conversations.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import eu.pelnemex.conversations.binu.network.request.ReportUserRequest;
import eu.pelnemex.conversations.entities.Blockable;
import nu.bi.moya.R;
import rocks.xmpp.addr.Jid;


import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.services.AvatarService;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.services.XmppConnectionService.XmppConnectionBinder;
import eu.pelnemex.conversations.xmpp.OnUpdateBlocklist;

/**
 * Base of the screens that work through XmppConnectionService: binds it while started and calls
 * onBackendConnected once it is there.
 */
public abstract class XmppActivity extends ActionBarActivity {

	/**
	 * Set in onServiceConnected and never cleared here, so after onStop it still holds the last
	 * reference; xmppConnectionServiceBound tells whether the binding is live.
	 */
	public XmppConnectionService xmppConnectionService;
	public boolean xmppConnectionServiceBound = false;
	/** When (elapsed realtime) the last UI refresh started. */
	public long mLastUiRefresh = 0;

	protected ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			final XmppConnectionBinder binder = (XmppConnectionBinder) service;
			xmppConnectionService = binder.getService();
			xmppConnectionServiceBound = true;
			// Listeners are registered here rather than in onStart because the service reference
			// only exists once the bind completes.
			if (XmppActivity.this instanceof XmppConnectionService.OnAccountUpdate) {
				xmppConnectionService.setOnAccountListChangedListener((XmppConnectionService.OnAccountUpdate) XmppActivity.this);
			}
			if (XmppActivity.this instanceof OnUpdateBlocklist) {
				xmppConnectionService.setOnUpdateBlocklistListener((OnUpdateBlocklist) XmppActivity.this);
			}
			// Runs after the listeners are set, so updates that arrive during onBackendConnected
			// still reach the screen.
			onBackendConnected();
		}

		@Override
		public void onServiceDisconnected(final ComponentName arg0) {
			// Only the flag is cleared here; the service field and any registered listeners stay
			// as they were.
			xmppConnectionServiceBound = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// onStop normally clears the flag, so a start usually binds afresh; if the flag is still
		// set, the service is reused and onBackendConnected runs again at once.
		if (!xmppConnectionServiceBound) {
			connectToBackend();
		} else {
			onBackendConnected();
		}
	}

	public void connectToBackend() {
		final Intent intent = new Intent(this, XmppConnectionService.class);
		intent.setAction("ui");
		// BIND_AUTO_CREATE creates the service if needed; the result arrives later in
		// mConnection.onServiceConnected, not here.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Listeners come off before unbinding, so the service keeps no callbacks into a stopped
		// screen.
		if (xmppConnectionServiceBound) {
			if (this instanceof XmppConnectionService.OnAccountUpdate) {
				xmppConnectionService.removeOnAccountListChangedListener((XmppConnectionService.OnAccountUpdate) this);
			}
			if (this instanceof OnUpdateBlocklist) {
				xmppConnectionService.removeOnUpdateBlocklistListener((OnUpdateBlocklist) this);
			}
			unbindService(mConnection);
			xmppConnectionServiceBound = false;
		}
	}

	/**
	 * Throws instead of returning null when no bind has ever completed.
	 */
	public XmppConnectionService requireXmppService() {
		if (xmppConnectionService == null) {
			throw new IllegalStateException("XmppConnectionService is not bound");
		}
		return xmppConnectionService;
	}

	/** dp in pixels of this screen. */
	public AvatarService avatarService() {
		// Reads the field directly, so it needs a service that has been bound at least once.
		return xmppConnectionService.avatarService();
	}

	/**
	 * Converts dp to pixels, rounding to the nearest whole pixel; for example, 10 dp at density
	 * 2.625 is 26.25, giving 26, and 24 dp at density 1.5 gives 36.
	 */
	public int getPixel(final int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public boolean copyTextToClipboard(final int labelResId, final String text) {
		final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// With no clipboard service, nothing is copied and the method returns false.
		if (clipboard == null) {
			return false;
		}
		// The label resource becomes the clip's description; the text itself is copied as plain
		// text.
		clipboard.setPrimaryClip(ClipData.newPlainText(getString(labelResId), text));
		return true;
	}

	/** Opens conversation on the main screen (ConversationsActivity reads the extra). */
	public void switchToConversation(final Conversation conversation) {
		final Intent intent = new Intent(this, ConversationsActivity.class);
		intent.setAction(ConversationsActivity.ACTION_VIEW_CONVERSATION);
		intent.putExtra(ConversationsActivity.EXTRA_CONVERSATION, conversation.uuid);
		// CLEAR_TOP closes screens above an existing ConversationsActivity, and SINGLE_TOP
		// delivers the intent to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/** For the screens that implement XmppConnectionService.OnAccountUpdate. */
	public void onAccountUpdate() {
		refreshUi();
	}

	public void refreshUi() {
		// refreshUiReal is always posted to the UI thread, so service callbacks on other threads
		// may call refreshUi.
		runOnUiThread(this::refreshUiReal);
	}

	/** True while the system may stop the app in the background to save battery. */
	public boolean isOptimizingBattery() {
		final PowerManager powerManager = getSystemService(PowerManager.class);
		// A missing PowerManager counts as not optimizing.
		return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName());
	}

	/** Asks for a reason, then reports jid (with its latest messages in conversation) to Olympus. */
	public void reportUser(final Conversation conversation, final Jid jid) {
		// Only the bare JID is reported, so a resource part is dropped; for example, a@b/phone
		// becomes a@b.
		final ReportUserRequest request = new ReportUserRequest(jid.asBareJid().toEscapedString());
		request.includePreviousMessages(conversation);
		reportUserAndMessage(request, conversation);
	}

	/** Asks for a reason, then sends request, with the group of conversation, to Olympus. */
	public void reportUserAndMessage(final ReportUserRequest request, final Conversation conversation) {
		// The request is completed before the dialog opens; Cancel just closes the dialog, and
		// only OK hands the request, reason field and account to the listener.
		request.includeGroupJid(conversation);
		final EditText reason = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.report_reason)
				.setView(reason)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new XmppActivityDialogClickListener(this, request, reason, conversation.getAccount(), 0))
				.show();
	}

	/**
	 * Where a push server keeps the blocking state of contacts, it would be told here; this build
	 * has none, so the XMPP blocklist alone holds it.
	 */
	public static void notifyPushServerOfContactBlockingState(final XmppActivity activity, final Blockable blockable, final boolean blocked) {
	}

	/** Contacts chosen in ChooseContactActivity for conversation: invited, or a new group with them. */
	public static class ConferenceInvite {
		private String uuid;
		private final List<Jid> jids = new ArrayList<>();

		public static ConferenceInvite parse(final Intent data) {
			final ConferenceInvite invite = new ConferenceInvite();
			invite.uuid = data.getStringExtra("conversation");
			final String[] contacts = data.getStringArrayExtra("contacts");
			// If either extra is missing, the result is null; an empty contacts array still yields
			// an invite with no JIDs.
			if (invite.uuid == null || contacts == null) {
				return null;
			}
			for (final String jid : contacts) {
				invite.jids.add(Jid.of(jid));
			}
			return invite;
		}

		/** True when a new group is being created (the chat was one-to-one). */
		public boolean execute(final XmppActivity activity) {
			// Uses the service field directly, so it must run only after the service is bound.
			final XmppConnectionService service = activity.xmppConnectionService;
			final Conversation conversation = service.findConversationByUuid(uuid);
			// An unknown uuid does nothing and returns false.
			if (conversation == null) {
				return false;
			}
			// For a group chat, each chosen contact is invited into it, and the method returns
			// false because no group is created.
			if (conversation.getMode() == Conversation.MODE_MULTI) {
				for (final Jid jid : jids) {
					service.invite(conversation, jid);
				}
				return false;
			}
			// For a one-to-one chat, the partner's bare JID joins the chosen contacts, so the new
			// ad-hoc group, created with an empty name, includes everyone.
			jids.add(conversation.getJid().asBareJid());
			service.createAdhocConference(conversation.getAccount(), "", jids);
			return true;
		}
	}

	/** The theme this screen was created with (ThemeHelper.find), to see when it changes. */
	protected int mTheme;
	/** Contacts chosen in ChooseContactActivity, invited once the service is bound. */
	public ConferenceInvite mPendingConferenceInvite = null;

	@Override
	protected void onCreate(final android.os.Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to everything that call
		// creates; mTheme keeps it for later comparison.
		mTheme = eu.pelnemex.conversations.utils.ThemeHelper.find(this);
		setTheme(mTheme);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 258 that carries data is parsed; a parse that
		// returns null replaces any earlier pending invite with null.
		if (requestCode == 258 && resultCode == RESULT_OK && data != null) {
			mPendingConferenceInvite = ConferenceInvite.parse(data);
		}
	}

	public void displayToast(final String msg) {
		// Posted to the UI thread, so background threads may call it.
		runOnUiThread(() -> android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show());
	}

	protected abstract void refreshUiReal();

	protected abstract void onBackendConnected();
	public android.content.SharedPreferences getPreferences() {
		// Always returns the app-wide default preferences, whichever screen calls it.
		return androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	public boolean isDarkTheme() {
		return eu.pelnemex.conversations.utils.ThemeHelper.isDarkMode(this, null, null);
	}

	/** Whether the screen draws behind the system bars itself. */
	public boolean managesOwnSystemBars() {
		return false;
	}

	/** Keeps the app's read access to uri after this screen closes, so the service can still send it. */
	public void delegateUriPermissionsToService(final android.net.Uri uri) {
		try {
			// The grant goes to the app's own package so that reads keep working after this screen
			// closes; if granting throws, it is only logged at debug level and the URI is used
			// without that grant.
			grantUriPermission(getPackageName(), uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (final SecurityException e) {
			android.util.Log.d("moya", "no permission to keep for " + uri);
		}
	}
}
