/*
 * Builds a three-column grid of one conversation's media each time the backend connects or the UI
 * refreshes. It loads the conversation's messages, reverses them, and wraps each usable one in a
 * MediaGridItem. To be usable, a message must be a file or image with a MIME type, an existing
 * local file, and an image/ or video/ type. setContent then replaces the whole screen with the new
 * grid.
 */
package eu.pelnemex.conversations.ui

import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Scaffold
import eu.pelnemex.conversations.ui.common.MediaThumbnailImage
import eu.pelnemex.conversations.ui.common.MoyaTopBar
import eu.pelnemex.conversations.ui.media.MediaGridItem
import eu.pelnemex.conversations.ui.media.MediaViewerActivity
import eu.pelnemex.conversations.utils.MessageMimeType
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import nu.bi.moya.R
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

/**
 * The conversation's media (extra "conversation", its uuid): a grid of its images and videos, newest
 * first; a tap opens one in the viewer.
 */
class MediaBrowserActivity : XmppActivity() {
    override fun refreshUiReal() = onBackendConnected()

    override fun onBackendConnected() {
        // An unknown or missing uuid, or an unbound service, leaves the screen as it was.
        val conversation = xmppConnectionService?.findConversationByUuid(intent.getStringExtra("conversation")) ?: return
        val messages = ArrayList<Message>()
        conversation.populateWithMessages(messages)
        // asReversed gives a reversed view, not a copy. The mapNotNull drops messages with no MIME
        // type, with a missing file, or with another type such as audio/ogg.
        val items = messages.asReversed().filter { it.isFileOrImage }.mapNotNull { message ->
            val mime = message.mimeType ?: return@mapNotNull null
            val file = xmppConnectionService.fileBackend.getFile(message)
            if (!file.exists() || !(mime.startsWith("image/") || mime.startsWith("video/"))) null
            else MediaGridItem(message, file.absolutePath, mime.startsWith("video/"))
        }
        setContent {
            MoyaTheme(ThemeHelper.isDarkMode(this), ProfileFontSize.Small) {
                Scaffold(topBar = { MoyaTopBar(conversation.name.toString()) }) { padding ->
                    LazyVerticalGrid(GridCells.Fixed(3), Modifier.padding(padding)) {
                        // Keying tiles by message uuid keeps each tile's state with its message
                        // when the list is rebuilt.
                        items(items, key = { it.message.uuid }) { item ->
                            val label = stringResource(if (item.isVideo) R.string.video else R.string.image)
                            // Tiles are square with a 1 dp gap. The video or image label is the
                            // accessibility description, and a tap opens that message in
                            // MediaViewerActivity.
                            MediaThumbnailImage(
                                item.absolutePath, MessageMimeType.of(item.message.mimeType) == MessageMimeType.IMAGE_GIF,
                                Modifier.aspectRatio(1f).padding(1.dp).semantics { contentDescription = label }
                                    .clickable { MediaViewerActivity.launch(this@MediaBrowserActivity, item.message) },
                                isVideo = item.isVideo,
                            )
                        }
                    }
                }
            }
        }
    }
}
