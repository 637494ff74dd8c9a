/*
 * Builds and creates XmppConnectionService under Robolectric, then registers its binder, so that
 * every later bindService for that component reaches this one instance.
 */
package eu.pelnemex.conversations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import eu.pelnemex.conversations.services.XmppConnectionService;

import org.robolectric.Robolectric;

/** What Android does for the app and Robolectric leaves to the test: starting the bound service. */
public final class AndroidHost {

	private AndroidHost() {
	}

	/** Creates XmppConnectionService and hands its binder to every bindService call, as Android would. */
	public static XmppConnectionService startXmppService() {
		final Application app = ApplicationProvider.getApplicationContext();
		// create() runs the service's onCreate right away, so the preferences and stored accounts
		// it should see must be written before this call.
		final XmppConnectionService service = Robolectric.buildService(XmppConnectionService.class).create().get();
		final Intent intent = new Intent(app, XmppConnectionService.class);
		// Robolectric connects no bind request by itself; this registration is what hands binding
		// activities this instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, XmppConnectionService.class), service.onBind(intent));
		return service;
	}
}
