package google.signin;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here): no sign-in screen and no Google server.
 * The signed-in account is the address in the setting "google_account" (globalAppConfig preferences), and its
 * Drive access token is made from that address; the Drive stand-in (stubs/servers/drive) keeps each token's files apart.
 */
public final class GoogleSignInStandIn {

	private GoogleSignInStandIn() {
	}

	public static GoogleSignInAccount signedInAccount(final Context context) {
		// With the setting unset, a default address counts as signed in, whereas Google's
		// getLastSignedInAccount gives null when no one has signed in.
		final String email = context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).getString("google_account", "user@gmail.example");
		return GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
	}

	public static String accessToken(final Context context, final GoogleSignInAccount account) {
		return account.getAccount() == null ? null : "token-" + account.getAccount().name;
	}
}
