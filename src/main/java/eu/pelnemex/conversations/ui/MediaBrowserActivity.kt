package eu.pelnemex.conversations.ui

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

/** The plainest media browser (media is another issue): lists the files shared in the conversation of the extra "conversation". */
class MediaBrowserActivity : XmppActivity() {
    override fun refreshUiReal() = onBackendConnected()

    override fun onBackendConnected() {
        val conversation = xmppConnectionService?.findConversationByUuid(intent.getStringExtra("conversation")) ?: return
        val messages = ArrayList<Message>()
        conversation.populateWithMessages(messages)
        val names = messages.filter { it.isFileOrImage }.map { xmppConnectionService.fileBackend.getFile(it).name }
        setContent {
            MoyaTheme(ThemeHelper.isDarkMode(this), ProfileFontSize.Small) {
                Surface { Column(Modifier.padding(16.dp)) { names.forEach { Text(it) } } }
            }
        }
    }
}
