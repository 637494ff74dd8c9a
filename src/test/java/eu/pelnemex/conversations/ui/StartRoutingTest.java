/*
 * Follows app launch in Robolectric. It builds the splash activity, polls up to 50 times at 100 ms
 * for the intent it starts, requires that intent to target ConversationActivity, builds that
 * activity from it, and returns the class it starts next. The two tests differ only in whether an
 * account is stored before launch.
 */
package eu.pelnemex.conversations.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.persistance.DatabaseBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rocks.xmpp.addr.Jid;

/** The launcher chain: splash, then the router, which picks the first screen by the stored account. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

	private static Class<?> routeFromLauncher() throws InterruptedException {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// If nothing starts within the polls, next stays null and the test fails at getComponent.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
		// The router is built from the splash's own intent, so it sees the same extras.
		final Activity router = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
		return classOf(shadowOf(router).getNextStartedActivity());
	}

	/**
	 * Turns the component name into a Class, so assertEquals compares classes, and wraps an
	 * unknown name in an AssertionError.
	 */
	private static Class<?> classOf(final Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void noAccountLandsOnTerms() throws Exception {
		assertEquals(AcceptTermsActivity.class, routeFromLauncher());
	}

	@Test
	public void storedAccountLandsOnMainScreen() throws Exception {
		// Stored before launch, so the router finds an account.
		DatabaseBackend.getInstance(ApplicationProvider.getApplicationContext())
				.createAccount(new Account(Jid.of("alice@localhost"), "secret"));
		assertEquals(ConversationsActivity.class, routeFromLauncher());
	}
}
