package eu.pelnemex.conversations.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;

import eu.pelnemex.conversations.services.XmppConnectionService;
import eu.pelnemex.conversations.services.XmppConnectionService.XmppConnectionBinder;

/**
 * Base of the screens that work through XmppConnectionService: binds it while started and calls
 * onBackendConnected once it is there.
 */
public abstract class XmppActivity extends AppCompatActivity {

	public XmppConnectionService xmppConnectionService;
	public boolean xmppConnectionServiceBound = false;

	protected ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			final XmppConnectionBinder binder = (XmppConnectionBinder) service;
			xmppConnectionService = binder.getService();
			xmppConnectionServiceBound = true;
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
			unbindService(mConnection);
			xmppConnectionServiceBound = false;
		}
	}

	protected abstract void refreshUiReal();

	protected abstract void onBackendConnected();
}
