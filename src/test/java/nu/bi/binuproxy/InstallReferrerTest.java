/*
 * Calls Util.getInstallReferrer three times, watching one SharedPreferences file and an extras map
 * that the test keeps a reference to. Without proxy settings nothing is stored. With settings, the
 * stored value becomes -1 and UNSUPPORTED is put in the extras. A third call leaves the extra
 * unset.
 */
package nu.bi.binuproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Util.getInstallReferrer's count of tries, with no Play Store on the device. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

	@After
	public void clearSettings() {
		// Clears the static settings, so later tests start without them.
		BinuProxy.Companion.setProxySettingsForTesting(null);
	}

	@Test
	public void unsupportedReferrerIsStoredAndNotAskedAgain() {
		final Context app = ApplicationProvider.getApplicationContext();
		final SharedPreferences prefs = app.getSharedPreferences(BinuProxy.BINU_PREF_NAME, Context.MODE_PRIVATE);
		Util.INSTANCE.getInstallReferrer(app);
		assertFalse("without settings no try is used", prefs.contains("install_referrer"));

		final HashMap<String, String> extras = new HashMap<>();
		extras.put(ProxySettings.BINU_KEY_APP_ID, "1");
		extras.put(ProxySettings.BINU_KEY_TOKEN, "X");
		extras.put(ProxySettings.BINU_KEY_CONFIG_URL, "http://localhost/");
		BinuProxy.Companion.setProxySettingsForTesting(new ProxySettings(Deployment.SANDBOX, extras));
		Util.INSTANCE.getInstallReferrer(app);
		// The default 3 only shows whether the key is missing; the call must have stored -1.
		assertEquals(-1, prefs.getInt("install_referrer", 3));
		// remove takes the referral out of the map, so the last assertion shows whether the third
		// call puts it back.
		assertEquals("UNSUPPORTED", extras.remove(ProxySettings.BINU_KEY_REFERRAL));

		Util.INSTANCE.getInstallReferrer(app);
		assertNull(extras.get(ProxySettings.BINU_KEY_REFERRAL));
	}
}
