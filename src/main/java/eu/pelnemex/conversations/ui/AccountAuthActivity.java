/*
 * Routes an authentication request once the backend service is connected. The first account from
 * AccountUtils is handed, with this activity's launching intent, to AccountAuth, and the screen
 * then closes. When no account exists, a phone-number sign-up screen is started through a result
 * launcher instead.
 */
package eu.pelnemex.conversations.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import eu.pelnemex.conversations.binu.ui.SignUpWithPhoneNumberActivity;
import eu.pelnemex.conversations.binu.util.AccountUtils;
import eu.pelnemex.conversations.entities.Account;
import eu.pelnemex.conversations.utils.AccountAuth;

public final class AccountAuthActivity extends XmppActivity {
    public static final int initialized = 0;
    public final ActivityResultLauncher signUpLauncher;
    public Account account;

    public AccountAuthActivity() {
        ActivityResultContract activityResultContract = new ActivityResultContracts.StartActivityForResult();
        RegisterEntry$$ExternalSyntheticLambda0 callback = new RegisterEntry$$ExternalSyntheticLambda0(this, 1);
        // Registering in the constructor meets the AndroidX rule that result launchers must be
        // registered before the activity reaches STARTED. The callback object receives the sign-up
        // screen's result.
        signUpLauncher = registerForActivityResult(activityResultContract, callback);
    }

    @Override
    public final void refreshUiReal() {
    }

    @Override
    public final void onBackendConnected() {
        Account account = AccountUtils.getFirst(this.xmppConnectionService);
        this.account = account;
        if (account != null) {
            AccountAuth.Companion.includeCustomAccount(
                    this,
                    account,
                    getIntent());
            finish();
        }
        // this.account was set just above, so this test is the inverse of the first one and only
        // one branch runs.
        if (this.account == null) {
            Intent intent = new Intent(this, SignUpWithPhoneNumberActivity.class);
            this.signUpLauncher.launch(intent);
        }
    }
}
