/*
 * Finds the account the REST calls run as and turns it into an HTTP basic Authorization value.
 * Callers get the account with getFirst and then hand it to credentials.
 */
package eu.pelnemex.conversations.binu.util

import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.services.XmppConnectionService
import okhttp3.Credentials

/**
 * The app works with one account: the first one stored. The REST backends take its XMPP
 * credentials as HTTP basic authentication.
 */
object AccountUtils {

    /**
     * A null service and an empty account list both give null.
     */
    @JvmStatic
    fun getFirst(service: XmppConnectionService?): Account? = service?.accounts?.firstOrNull()

    /**
     * Only the bare JID, escaped, becomes the user name, so a resource never reaches the server;
     * OkHttp returns "Basic " followed by Base64 of user:password.
     */
    @JvmStatic
    fun credentials(account: Account): String =
        Credentials.basic(account.jid.asBareJid().toEscapedString(), account.password)
}
