package eu.pelnemex.conversations.ui

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ComposeView
import eu.pelnemex.conversations.ui.profile.ProfilePreferences

class ComposeEmailActivity : XmppActivity() {
    val deviceContacts = SnapshotStateList<EmailContactResult>()

    override fun refreshUiReal() {
    }

    override fun onBackendConnected() {
        // Without the contacts permission the list stays empty; nothing retries once it is granted
        // later.
        if (checkSelfPermission("android.permission.READ_CONTACTS") != 0) {
            return
        }
        // Load the device contacts off the main thread, then publish them to the UI
        Thread {
            // Only the first account is queried; with no account the thread ends and the list
            // stays empty.
            val account = getBackend().getAccountAt(0) ?: return@Thread
            val results = getBackend().getEmailContacts(account)
            // The state list is read by Compose, so it is replaced on the UI thread, clearing
            // first so repeated connects do not duplicate entries.
            runOnUiThread {
                deviceContacts.clear()
                deviceContacts.addAll(results)
            }
        }.start()
    }

    override fun shouldApplyWindowInsets(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, and insets are left to the Compose screen
        // because shouldApplyWindowInsets returns false.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val emailPrefillValues = EmailPrefill(intent?.getStringExtra("prefill_to"), intent?.getStringExtra("prefill_subject"))
        val sharedPreferences = getPreferences()
        val fontSize = ProfilePreferences.readFontSize(sharedPreferences, resources)
        val composeView = ComposeView(this)
        composeView.setContent {
            // Remembered so the same lambda instance is passed on every recomposition.
            val backClick = remember { { finish() } }
            ComposeEmailScreen(fontSize, emailPrefillValues, backClick, deviceContacts)
        }
        setContentView(composeView)
    }
}
