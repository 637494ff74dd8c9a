/*
 * Runs the whole app start-up headless. It writes the server endpoint and, optionally, one
 * account, starts the service and builds the manifest's launcher activity. It then follows each
 * activity started after it, until none has started for thirty polls in a row, and reports on the
 * activity it ends on. The view walk and the semantics walk together collect text from both
 * TextViews and Compose content hosted in the window.
 */
package eu.pelnemex.conversations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;

import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.persistance.DatabaseBackend;
import eu.pelnemex.conversations.services.XmppConnectionService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import rocks.xmpp.addr.Jid;

/**
 * The README's start command: starts the app as Android does (the Application, then the launcher
 * activity of the manifest), follows the activities it starts until it settles, prints what the
 * landing screen shows and saves a screenshot to target/start-screen.png.
 * -Dmoya.account=user@host:password stores that account first; -Dmoya.xmpp the server (default: the
 * local prosody of etc/prosody).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		final Context context = ApplicationProvider.getApplicationContext();
		// Written before the service is started so that it sees this endpoint; commit() writes
		// synchronously, unlike apply().
		context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
				.putString(XmppConnectionService.XMPP_ENDPOINT, System.getProperty("moya.xmpp", "xmpp://127.0.0.1:15222")).commit();
		final String account = System.getProperty("moya.account", "");
		if (!account.isEmpty()) {
			// Splits at the first colon: user@host:pa:ss gives the JID user@host and the password
			// pa:ss. A value without a colon makes colon -1, so substring(0, -1) throws.
			final int colon = account.indexOf(':');
			DatabaseBackend.getInstance(context).createAccount(
					new Account(Jid.of(account.substring(0, colon)), account.substring(colon + 1)));
		}
		AndroidHost.startXmppService();
		final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The first matching launcher activity is used; an empty result throws at get(0).
		final List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
		launch.setClassName(context, launchers.get(0).activityInfo.name);
		Activity current = start(launch);
		// quietRounds goes back to 0 whenever an activity starts, so the loop ends only after 30
		// consecutive 100 ms polls (about 3 s) with no new start. A chain of redirecting
		// activities keeps extending it.
		for (int quietRounds = 0; quietRounds < 30; quietRounds++) {
			Thread.sleep(100);
			// Runs the tasks posted to the main looper during the sleep, so callbacks that start
			// the next activity get their turn.
			ShadowLooper.idleMainLooper();
			// getNextStartedActivity consumes the recorded intent, so each started activity is
			// followed once; only starts made by the current activity are checked.
			final Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				current = start(next);
				quietRounds = 0;
			}
		}
		ShadowLooper.idleMainLooper();
		final View root = current.getWindow().getDecorView();
		System.out.println("Landed on: " + current.getClass().getName());
		final StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("Screen text:" + text);
		// Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero width or
		// height, which a decor view that was never laid out would give.
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		final File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static Activity start(final Intent intent) throws ClassNotFoundException {
		// Uses the class named by the intent's component, so an intent without an explicit
		// component throws a NullPointerException here.
		final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("Starting " + type.getName());
		// setup() takes the activity through create, start, postCreate, resume and visible, as a
		// real launch would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void collectText(final View view, final StringBuilder out) {
		// isShown leaves out TextViews that are hidden themselves or sit under a hidden ancestor.
		if (view instanceof TextView && view.isShown()) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		// Compose content sits in a host view that is also a ViewRootForTest; its text is reached
		// through the semantics tree, not through child views.
		if (view instanceof ViewRootForTest) {
			collectText(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
		}
		// Depth-first in child index order, so the printed text follows the view hierarchy.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void collectText(final SemanticsNode node, final StringBuilder out) {
		// Text is a list because a node can carry several strings. Nodes without it give null and
		// add nothing, but their children are still visited.
		final List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
		if (texts != null) {
			for (final AnnotatedString t : texts) {
				out.append("\n  ").append(t.getText());
			}
		}
		for (final SemanticsNode child : node.getChildren()) {
			collectText(child, out);
		}
	}
}
