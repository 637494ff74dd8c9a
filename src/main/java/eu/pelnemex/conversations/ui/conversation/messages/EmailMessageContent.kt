/*
 * Renders an email message: the sender name for received messages, the body through
 * TextMessageContent when it isn't blank, and attachment chips. Incoming attachments come from a
 * JSON array on the message and flow through EmailAttachments, EmailAttachmentRow and
 * EmailAttachmentChip. Outgoing file messages reach the same chip through
 * OutgoingEmailAttachmentChip. Both paths build the chip text with formatAttachmentLabel. Most
 * derived values are remembered with message uuid and version as keys, so bumping version makes
 * the name, body check and attachment JSON be read again.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.utils.MessageMimeType
import eu.pelnemex.conversations.utils.fileDescriptionString
import eu.pelnemex.conversations.utils.UIHelper
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

/**
 * Compose content for email messages: the sender name for received messages, the body text
 * and a list of attachment chips.
 */
@Composable
fun EmailMessageContent(
    message: Message,
    version: Long,
    searchTerm: List<String>,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (message.status == Message.STATUS_RECEIVED) {
            // The name lookup uses the content resolver, so it is cached per uuid and version. A
            // null result becomes an empty string, and an empty name hides the name line entirely.
            val displayName = remember(message.uuid, version) {
                UIHelper.getMessageDisplayName(message, context.contentResolver) ?: ""
            }
            if (displayName.isNotEmpty()) {
                Text(
                    text = displayName,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(bottom = 2.dp),
                )
            }
        }
        // An attachment-only email with a blank body skips the text block, so only the chips are
        // shown.
        val hasBody = remember(message.uuid, version) { message.emailBodyText.isNotBlank() }
        if (hasBody) {
            TextMessageContent(message, version, searchTerm, onLongClick)
        }
        EmailAttachments(message, version, onLongClick)
    }
}

/**
 * Lists a message's email attachments as chips. It draws nothing when the JSON is null or empty,
 * or when parsing yields no attachments.
 */
@Composable
fun EmailAttachments(
    message: Message,
    version: Long,
    onLongClick: () -> Unit,
) {
    val json = remember(message.uuid, version) { message.emailAttachmentsJson }
    if (json.isNullOrEmpty()) return
    // Parsing is keyed on the JSON text itself. Missing keys fall back to defaults: the name
    // becomes "attachment" and url, size and type become empty. A JSONException, such as malformed
    // text or a non-object element, discards the whole list, not just the bad entry.
    val attachments: List<EmailAttachment> = remember(json) {
        try {
            val array = JSONArray(json)
            (0 until array.length()).map { i ->
                val obj = array.getJSONObject(i)
                EmailAttachment(
                    obj.optString("url", ""),
                    obj.optString("name", "attachment"),
                    obj.optString("size", ""),
                    obj.optString("type", ""),
                )
            }
        } catch (e: JSONException) {
            emptyList()
        }
    }
    if (attachments.isEmpty()) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.padding(top = 6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each row gets a click lambda remembered per attachment, context and scope, so its
        // callback stays stable across recompositions. Opening is delegated to
        // EmailAttachmentOpener with the url, name and type plus this composition's coroutine
        // scope. Long press goes to the message-level handler for every row.
        attachments.forEach { attachment ->
            val onAttachmentClick: () -> Unit = remember(context, scope, attachment) {
                { EmailAttachmentOpener.open(context, scope, attachment.url, attachment.name, attachment.type) }
            }
            EmailAttachmentRow(
                attachment = attachment,
                onClick = onAttachmentClick,
                onLongClick = onLongClick,
            )
        }
    }
}

/**
 * Attachment chip for an outgoing email message, labelled with the file name and size
 * taken from the message's [Message.FileParams].
 */
@Composable
fun OutgoingEmailAttachmentChip(
    message: Message,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null mime type becomes an empty string for icon selection, while MessageMimeType.of still
    // receives the raw, possibly null value to pick the localized description.
    val mime = message.mimeType ?: ""
    val description = stringResource(MessageMimeType.of(message.mimeType).fileDescriptionString)
    val fileParams = message.fileParams

    // The label is rebuilt when uuid, url, relative file path or the localized description
    // changes. A null size becomes an empty string, so the label shows the name alone.
    val label = remember(message.uuid, fileParams.url, message.relativeFilePath, description) {
        formatAttachmentLabel(
            displayFileName(message, description),
            fileParams.size?.toString() ?: "",
        )
    }

    EmailAttachmentChip(label, mime, onClick, onLongClick, modifier)
}

/**
 * The parsed size string is passed unchanged, so a non-numeric or empty size yields a name-only
 * label.
 */
@Composable
fun EmailAttachmentRow(
    attachment: EmailAttachment,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    EmailAttachmentChip(
        label = formatAttachmentLabel(attachment.name, attachment.size),
        mimeType = attachment.type,
        onClick = onClick,
        onLongClick = onLongClick,
    )
}

@Composable
fun EmailAttachmentChip(
    label: String,
    mimeType: String,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val attachmentShape = RoundedCornerShape(8.dp)
    // The chip fills the available width, and both tap and long press come from
    // messageContentClickable.
    Surface(
        color = MaterialTheme.colorScheme.surfaceVariant,
        shape = attachmentShape,
        modifier = modifier
            .fillMaxWidth()
            .messageContentClickable(onClick, onLongClick),
    ) {
        androidx.compose.foundation.layout.Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
        ) {
            // A type containing "zip" or "info" in any case, e.g. "application/zip", shows the zip
            // icon. Any other type, including an empty one, shows the document icon.
            Icon(
                imageVector = if (mimeType.lowercase().contains("zip") || mimeType.lowercase().contains("info")) FileMessageIcons.Zip else FileMessageIcons.Document,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.size(18.dp)
            )
            Text(
                text = label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(start = 8.dp),
            )
        }
    }
}

/**
 * Formats `<title> (<size>)` for an attachment chip, dropping the parenthesized size when
 * the size is not a positive byte count.
 */
fun formatAttachmentLabel(name: String, sizeDecimalString: String): String {
    // For example, "2048" appends the formatted size in parentheses, while "0", "-5", "1.5" or ""
    // do not parse to a positive Long and leave just the name.
    val sizeBytes = sizeDecimalString.toLongOrNull()
    return if (sizeBytes != null && sizeBytes > 0L) {
        "$name (${UIHelper.filesizeToString(sizeBytes)})"
    } else {
        name
    }
}
