package eu.pelnemex.conversations

import android.os.Looper
import eu.pelnemex.conversations.entities.Account
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import rocks.xmpp.addr.Jid

/** A new account on the local prosody (etc/prosody/start.sh) under a fresh name, password "secret". */
fun register(): Account {
    val name = "t" + UUID.randomUUID().toString().substring(0, 8)
    assertEquals(0, ProcessBuilder("etc/prosody/start.sh", name).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor())
    return Account(Jid.of("$name@localhost"), "secret")
}

/** Runs the main looper until condition holds, for 10 s at the most, then asserts it. */
fun await(condition: () -> Boolean) {
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    assertTrue(condition())
}
