/*
 * Registers an account in Android's AccountManager. When the system itself started the add-account
 * flow, it also reports the new account back to that flow.
 */
package eu.pelnemex.conversations.utils

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import eu.pelnemex.conversations.entities.Account

/** The app's account in the system's list of accounts (Settings, Accounts; type: the app's package). */
class AccountAuth {
    companion object {
        /** Adds [account] to the system's accounts and answers the system's add-account request carried by [intent], if any. */
        fun includeCustomAccount(activity: Activity, account: Account, intent: Intent?) {
            // The bare jid names the system account, so the resource plays no part.
            val name = account.jid.asBareJid().toString()
            val type = activity.packageName
            // No password or user data is kept with the system entry, and the boolean this returns
            // is not looked at, so the response below is sent either way.
            AccountManager.get(activity).addAccountExplicitly(android.accounts.Account(name, type), null, null)
            val result = Bundle()
            result.putString(AccountManager.KEY_ACCOUNT_NAME, name)
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, type)
            // Only an intent from the system's add-account flow carries the response; for any
            // other intent, or for null, nothing is answered.
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<AccountAuthenticatorResponse>(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)?.onResult(result)
        }
    }
}
