/*
 * Plugs the app into Android's account framework. The system binds this service and receives the
 * binder of an AbstractAccountAuthenticator. Of the authenticator's operations, only adding an
 * account does anything: it hands back an intent for AccountAuthActivity, which the account
 * manager then starts.
 */
package eu.pelnemex.conversations.services

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import eu.pelnemex.conversations.ui.AccountAuthActivity

/** The app's account type (its package) in the system's accounts: "add account" opens AccountAuthActivity. */
class AccountAuthenticatorService : Service() {
    /**
     * Created on the first bind, not when the service is constructed; every later bind reuses the
     * same instance.
     */
    private val authenticator by lazy {
        object : AbstractAccountAuthenticator(this) {
            override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String?,
                                    requiredFeatures: Array<out String>?, options: Bundle?): Bundle {
                val intent = Intent(this@AccountAuthenticatorService, AccountAuthActivity::class.java)
                    .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
                // A Bundle holding KEY_INTENT tells AccountManager to launch that intent rather
                // than treat the call as finished.
                return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
            }

            /**
             * This and the remaining operations return null and give no result of their own.
             */
            override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? = null

            override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle?): Bundle? = null

            override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String,
                                      options: Bundle?): Bundle? = null

            override fun getAuthTokenLabel(authTokenType: String): String? = null

            override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String?,
                                           options: Bundle?): Bundle? = null

            override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<out String>): Bundle? = null
        }
    }

    /**
     * Every bind, whatever its intent, gets the same authenticator binder.
     */
    override fun onBind(intent: Intent): IBinder = authenticator.iBinder
}
