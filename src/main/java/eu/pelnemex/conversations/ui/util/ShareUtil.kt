package eu.pelnemex.conversations.ui.util

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.persistance.FileBackend
import eu.pelnemex.conversations.ui.XmppActivity
import nu.bi.moya.R

/** Shares a message through the system chooser: its text, or its file (with [batch], every file of its batch). */
object ShareUtil {
    @JvmStatic
    fun share(activity: XmppActivity, message: Message, batch: Boolean) {
        val intent = Intent()
        if (!message.isFileOrImage || message.isGeoUri) {
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, if (message.isGeoUri) message.body else message.mergedBody.toString())
        } else {
            val batchId = message.batchId
            val messages = if (batch && !batchId.isNullOrEmpty()) message.conversation.messages.filter { it.batchId == batchId } else listOf(message)
            val uris = ArrayList<Uri>()
            for (m in messages) {
                val file = activity.xmppConnectionService.fileBackend.getFile(m, true)
                uris += runCatching { FileBackend.getUriForFile(activity, file) }.getOrNull() ?: continue
            }
            if (uris.isEmpty()) {
                Toast.makeText(activity, R.string.file_deleted, Toast.LENGTH_SHORT).show()
                return
            }
            intent.action = if (uris.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE
            if (uris.size == 1) intent.putExtra(Intent.EXTRA_STREAM, uris[0]) else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.type = if (uris.size == 1) message.mimeType ?: "*/*" else "*/*"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        runCatching { activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_with))) }
    }
}
