/*
 * Helpers for tests against the local XMPP server. register creates a server-side user through the
 * start script; await pumps the main looper while polling; twoAccountsOnline joins both to yield a
 * started service with two connected accounts. Users are registered before they are stored and
 * before the service starts, so login can succeed.
 */
package eu.pelnemex.conversations

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.persistance.DatabaseBackend
import eu.pelnemex.conversations.services.XmppConnectionService
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import rocks.xmpp.addr.Jid

/** A new account on the local prosody (etc/prosody/start.sh) under a fresh name, password "secret". */
fun register(): Account {
    // Eight hex characters of a random UUID give each run a new user name, so reruns do not reuse
    // accounts left on the server.
    val name = "t" + UUID.randomUUID().toString().substring(0, 8)
    // A non-zero exit status of the script fails the test here rather than later at login.
    assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
    return Account(Jid.of("$name@localhost"), "secret")
}

/** Runs the main looper until condition holds, for 10 s at the most, then asserts it. */
fun await(condition: () -> Boolean) {
    // 200 rounds of 50 ms sleep make the 10 s bound; the time spent idling is not counted, so the
    // real wait can be longer.
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    assertTrue(condition())
}

/** Two new accounts stored and online in the started service (pointed at the local prosody): the service, then each as it holds them. */
fun twoAccountsOnline(): Triple<XmppConnectionService, Account, Account> {
    val context = ApplicationProvider.getApplicationContext<Context>()
    context.getSharedPreferences("globalAppConfig", Context.MODE_PRIVATE).edit()
        .putString(XmppConnectionService.XMPP_ENDPOINT, "xmpp://127.0.0.1:15222").commit()
    val alice = register()
    val bob = register()
    DatabaseBackend.getInstance(context).createAccount(alice)
    DatabaseBackend.getInstance(context).createAccount(bob)
    val service = AndroidHost.startXmppService()
    await { service.accounts.all { it.status == Account.State.ONLINE } }
    // Returns the service's own Account objects, not the ones built by register, so status changes
    // are visible to the caller.
    return Triple(service, service.accounts.first { it.jid == alice.jid }, service.accounts.first { it.jid == bob.jid })
}
