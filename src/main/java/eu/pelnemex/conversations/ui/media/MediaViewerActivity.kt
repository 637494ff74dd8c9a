/*
 * Shows one message's media full screen by keeping the message and its file in a Compose state
 * that the content block redraws from. onCreate sets content at once, and a spinner shows while
 * that state is null. Once the backend connects, refreshUiReal looks up the conversation and
 * message from the intent extras and stores the pair. The content then shows a VideoView for video
 * mime types or a decoded bitmap otherwise, with a share button in the top-end corner. launch
 * builds the intent whose two uuids refreshUiReal reads back.
 */
package eu.pelnemex.conversations.ui.media

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.VideoView
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReplyAll
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.viewinterop.AndroidView
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.FileBackend
import java.io.File

private val progressIndicatorLambda: @Composable () -> Unit = {
    CircularProgressIndicator(color = Color.White)
}

private val shareIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Share,
        null,
        tint = Color.White,
    )
}

// Reply-all icon, mirrored horizontally
private val replyAllIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ReplyAll,
        null,
        Modifier.graphicsLayer(scaleX = -1f),
        Color.White,
    )
}

/**
 * Shows one image or video message full screen (extras "conversation" and "message", the uuids);
 * the share button opens it in another app.
 */
class MediaViewerActivity : ImmersiveViewerActivity() {

    /**
     * Null until refreshUiReal finds the message; the File half is null when the file is missing.
     */
    private val page = mutableStateOf<Pair<Message, File?>?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // If page is still null, the spinner is drawn and the Box content ends there.
                val (message, file) = page.value ?: return@Box progressIndicatorLambda()
                if (file == null) {
                    Text("Unavailable", color = Color.White)
                    return@Box
                }
                // A null mimeType makes this comparison false, so such messages take the image
                // path.
                if (message.mimeType?.startsWith("video/") == true) {
                    AndroidView({ VideoView(it).apply {
                        setOnPreparedListener(`MediaViewerActivityKt$$ExternalSyntheticLambda6`(this))
                        setVideoPath(file.absolutePath)
                    } }, Modifier.fillMaxSize())
                } else {
                    // decodeFile gives null for a file it cannot decode; then no image is drawn,
                    // but the share button still appears.
                    BitmapFactory.decodeFile(file.absolutePath)?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxSize()) }
                }
                // Built from the activity, a content URI for the file and the message; the share
                // button below invokes it on click.
                val open = `MediaViewerActivityKt$$ExternalSyntheticLambda2`(this@MediaViewerActivity, FileBackend.getUriForFile(this@MediaViewerActivity, file), message)
                IconButton(onClick = { open.invoke() }, Modifier.align(Alignment.TopEnd)) { shareIconLambda() }
            }
        }
    }

    /**
     * xmppConnectionService is only usable from this point, so the first lookup waits for the
     * connection.
     */
    override fun onBackendConnected() = refreshUiReal()

    override fun refreshUiReal() {
        val service = xmppConnectionService ?: return
        // If the conversation or message is not found, page keeps its old value, so the spinner
        // stays up.
        val message = service.findConversationByUuid(intent.getStringExtra("conversation"))
            ?.findMessageWithUuid(intent.getStringExtra("message")) ?: return
        // A missing file shows "Unavailable".
        page.value = message to service.fileBackend.getFile(message)?.takeIf { it.exists() }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, message: Message) {
            // The extra keys must match the ones refreshUiReal reads, or the lookup finds nothing.
            context.startActivity(
                Intent(context, MediaViewerActivity::class.java)
                    .putExtra("conversation", message.conversation.uuid)
                    .putExtra("message", message.uuid),
            )
        }
    }
}
