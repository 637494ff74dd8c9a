package eu.pelnemex.conversations.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;


import eu.pelnemex.conversations.entities.Conversation;
import eu.pelnemex.conversations.services.AvatarService;
import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.services.XmppConnectionService.XmppConnectionBinder;

/**
 * Base of the screens that work through XmppConnectionService: binds it while started and calls
 * onBackendConnected once it is there.
 */
public abstract class XmppActivity extends ActionBarActivity {

	public XmppConnectionService xmppConnectionService;
	public boolean xmppConnectionServiceBound = false;

	protected ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			final XmppConnectionBinder binder = (XmppConnectionBinder) service;
			xmppConnectionService = binder.getService();
			xmppConnectionServiceBound = true;
			if (XmppActivity.this instanceof XmppConnectionService.OnAccountUpdate) {
				xmppConnectionService.setOnAccountListChangedListener((XmppConnectionService.OnAccountUpdate) XmppActivity.this);
			}
			onBackendConnected();
		}

		@Override
		public void onServiceDisconnected(final ComponentName arg0) {
			xmppConnectionServiceBound = false;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		if (!xmppConnectionServiceBound) {
			connectToBackend();
		} else {
			onBackendConnected();
		}
	}

	public void connectToBackend() {
		final Intent intent = new Intent(this, XmppConnectionService.class);
		intent.setAction("ui");
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (xmppConnectionServiceBound) {
			if (this instanceof XmppConnectionService.OnAccountUpdate) {
				xmppConnectionService.removeOnAccountListChangedListener((XmppConnectionService.OnAccountUpdate) this);
			}
			unbindService(mConnection);
			xmppConnectionServiceBound = false;
		}
	}

	public XmppConnectionService requireXmppService() {
		if (xmppConnectionService == null) {
			throw new IllegalStateException("XmppConnectionService is not bound");
		}
		return xmppConnectionService;
	}

	/** dp in pixels of this screen. */
	public AvatarService avatarService() {
		return xmppConnectionService.avatarService();
	}

	public int getPixel(final int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public boolean copyTextToClipboard(final int labelResId, final String text) {
		final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return false;
		}
		clipboard.setPrimaryClip(ClipData.newPlainText(getString(labelResId), text));
		return true;
	}

	/** Opens conversation on the main screen (ConversationsActivity reads the extra). */
	public void switchToConversation(final Conversation conversation) {
		final Intent intent = new Intent(this, ConversationsActivity.class);
		intent.setAction(ConversationsActivity.ACTION_VIEW_CONVERSATION);
		intent.putExtra(ConversationsActivity.EXTRA_CONVERSATION, conversation.uuid);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/** For the screens that implement XmppConnectionService.OnAccountUpdate. */
	public void onAccountUpdate() {
		refreshUi();
	}

	public void refreshUi() {
		runOnUiThread(this::refreshUiReal);
	}

	/** True while the system may stop the app in the background to save battery. */
	public boolean isOptimizingBattery() {
		final PowerManager powerManager = getSystemService(PowerManager.class);
		return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName());
	}

	protected abstract void refreshUiReal();

	protected abstract void onBackendConnected();
}
