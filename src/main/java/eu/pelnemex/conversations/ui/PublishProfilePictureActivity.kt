/*
 * Picks an image and stores it before publishing. onBackendConnected copies the picked image into
 * files/avatars under a fresh random UUID file name, records that name on the first account, saves
 * the account, and only then publishes the Uri. As in onCreate, the picker opens only when there
 * is no saved state. Success runs XmppActivityTask on the UI thread; failure shows the given
 * message and finishes.
 */
package eu.pelnemex.conversations.ui

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.ui.interfaces.OnAvatarPublication
import java.io.File
import java.util.UUID

/**
 * Picks a picture, keeps it as the account's avatar (files/avatars/<name>, the name stored on
 * the account) and publishes it on the server as the account's avatar (its vCard's photo).
 */
class PublishProfilePictureActivity : XmppActivity(), OnAvatarPublication {

    private var picked: Uri? = null

    /** Whether this is the first account's setup, which goes on to the conversations once published. */
    val initialAccountSetup: Boolean
        get() = intent.getBooleanExtra("setup", false)

    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) finish() else {
            picked = uri
            if (xmppConnectionServiceBound) onBackendConnected()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) pick.launch("image/*")
    }

    override fun refreshUiReal() {}

    override fun onBackendConnected() {
        val uri = picked ?: return
        // picked is cleared before use, so a second backend connection does not store and publish
        // the same picture again.
        picked = null
        val account = AccountUtils.getFirst(xmppConnectionService)
        // With no account there is nothing to attach the picture to, so the screen closes.
        if (account == null) {
            finish()
            return
        }
        // A new name per pick means each publish writes a new file instead of overwriting the
        // previous one.
        val name = UUID.randomUUID().toString()
        File(filesDir, "avatars").apply { mkdirs() }.resolve(name).outputStream().use { out ->
            contentResolver.openInputStream(uri)!!.use { it.copyTo(out) }
        }
        account.avatar = name
        xmppConnectionService.databaseBackend.updateAccount(account)
        xmppConnectionService.publishAvatar(account, uri, this)
    }

    override fun onAvatarPublicationSucceeded() {
        runOnUiThread(XmppActivityTask(this, 5))
    }

    override fun onAvatarPublicationFailed(res: Int) {
        runOnUiThread {
            Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
