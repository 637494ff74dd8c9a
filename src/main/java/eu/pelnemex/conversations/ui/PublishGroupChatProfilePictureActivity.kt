/*
 * onCreate opens the system image picker, and a cancelled pick finishes the screen. The pick
 * callback calls onBackendConnected directly only when the service is already bound. Otherwise the
 * Uri waits in picked for the backend connection. picked is cleared on use, so the picture is
 * published once. Failure shows the given message and closes the screen.
 */
package eu.pelnemex.conversations.ui

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import eu.pelnemex.conversations.ui.interfaces.OnAvatarPublication

/**
 * Picks a picture and publishes it as the group's avatar (the room's vCard, which its owner sets);
 * the group is the conversation of the "uuid" extra.
 */
class PublishGroupChatProfilePictureActivity : XmppActivity(), OnAvatarPublication {

    private var picked: Uri? = null

    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) finish() else {
            picked = uri
            if (xmppConnectionServiceBound) onBackendConnected()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start opens the picker, so recreation does not ask again.
        if (savedInstanceState == null) pick.launch("image/*")
    }

    override fun refreshUiReal() {}

    override fun onBackendConnected() {
        val uri = picked ?: return
        picked = null
        val conversation = xmppConnectionService.findConversationByUuid(intent.getStringExtra("uuid"))
        // An unknown uuid closes the screen without publishing anything.
        if (conversation == null) finish() else xmppConnectionService.publishMucAvatar(conversation, uri, this)
    }

    override fun onAvatarPublicationSucceeded() {
        runOnUiThread(XmppActivityTask(this, 4))
    }

    override fun onAvatarPublicationFailed(res: Int) {
        runOnUiThread {
            Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
