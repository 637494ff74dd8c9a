package eu.pelnemex.conversations.ui

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import eu.pelnemex.conversations.binu.util.AccountUtils
import java.io.File
import java.util.UUID

/**
 * Picks a picture and keeps it as the account's avatar (files/avatars/<name>, the name stored on
 * the account). Publishing it to the server is the messaging core's.
 */
class PublishProfilePictureActivity : XmppActivity() {

    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val account = AccountUtils.getFirst(xmppConnectionService)
        if (uri != null && account != null) {
            val name = UUID.randomUUID().toString()
            File(filesDir, "avatars").apply { mkdirs() }.resolve(name).outputStream().use { out ->
                contentResolver.openInputStream(uri)!!.use { it.copyTo(out) }
            }
            account.avatar = name
            xmppConnectionService.databaseBackend.updateAccount(account)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) pick.launch("image/*")
    }

    override fun refreshUiReal() {}

    override fun onBackendConnected() {}
}
