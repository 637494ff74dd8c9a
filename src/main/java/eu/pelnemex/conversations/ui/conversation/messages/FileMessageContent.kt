/*
 * Renders a file attachment in a conversation as one tappable row: a file-type icon followed by a
 * single-line caption. FileMessageContent resolves the MIME type once per message and then picks
 * the caption. When the download button is requested, the caption is a download prompt. Otherwise
 * it is a filename from displayFileName, which falls back to the type's description.
 * displayFileName reads the remote URL path first and the local relative path second, and hides
 * any name whose base looks like a UUID.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import android.util.Base64
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.utils.MessageMimeType
import eu.pelnemex.conversations.utils.MessageUtils
import eu.pelnemex.conversations.utils.fileDescriptionString
import eu.pelnemex.conversations.utils.fileDisplayIcon
import java.util.UUID
import nu.bi.moya.R

@Composable
fun FileMessageContent(
    message: Message,
    showDownloadButton: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on uuid and mimeType, so the lookup reruns only when one of them changes.
    val mimeType = remember(message.uuid, message.mimeType) { MessageMimeType.of(message.mimeType) }
    val fileDescription = stringResource(mimeType.fileDescriptionString)

    // File subtitle: download info or filename
    val subtitle = if (showDownloadButton) {
        // A missing size counts as zero, which selects the check-size prompt instead of a download
        // prompt.
        val fileSize = message.fileParams.size ?: 0L
        if (fileSize > 0) {
            if (MessageUtils.isDataFreeDownload(message, false)) {
                stringResource(R.string.download_datefree_x_file, fileDescription)
            } else {
                stringResource(R.string.download_x_file, fileDescription)
            }
        } else {
            stringResource(R.string.check_x_filesize, fileDescription)
        }
    } else {
        // The keys cover every input displayFileName reads, so a changed URL, path or description
        // recomputes the name.
        remember(message.uuid, message.fileParams.url, message.relativeFilePath, fileDescription) {
            displayFileName(message, fileDescription)
        }
    }

    // Clipping comes before messageContentClickable and padding comes after it, so the clickable
    // area keeps the rounded shape and includes the padding.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .messageContentClickable(onClick, onLongClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(mimeType.fileDisplayIcon),
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Long captions are cut to one line and end with an ellipsis.
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Extracts a displayable filename from the file URL or the local path, or returns the fallback.
 */
fun displayFileName(message: Message, fallback: String): String {
    // A null path, or a last segment without a dot, yields null, and the elvis then tries
    // relativeFilePath; for example, "/media/report.pdf" gives "report.pdf".
    val fileName = message.fileParams.url?.let { url ->
        val path = url.path
        if (path != null) {
            // With no '/', substringAfterLast returns the whole path, and a trailing '/' gives an
            // empty, blank name.
            val name = path.substringAfterLast('/', path)
            if (name.isNotBlank() && name.contains('.')) name else null
        } else null
    } ?: message.relativeFilePath?.let { path ->
        val name = path.substringAfterLast('/', path)
        // Unlike the URL name, the local name needs no dot.
        if (name.isNotBlank()) name else null
    }

    // Check if the filename looks like a UUID (don't display raw UUIDs to users)
    if (fileName != null) {
        // dotIndex > 0 keeps a leading-dot name such as ".nomedia" whole, and "abc.tar.gz" loses
        // only ".gz".
        val dotIndex = fileName.lastIndexOf('.')
        val baseName = if (dotIndex > 0) fileName.substring(0, dotIndex) else fileName
        // A base counts as a UUID if it parses as a hyphenated UUID, or if it is 22 URL-safe
        // unpadded Base64 characters that decode to 16 bytes. Those 22 characters carry 132 bits,
        // enough for 128. Decode errors are caught and count as not a UUID.
        val isUuid = runCatching { UUID.fromString(baseName) }.isSuccess ||
            (baseName.length == 22 && runCatching { Base64.decode(baseName, Base64.URL_SAFE or Base64.NO_PADDING).size == 16 }.getOrDefault(false))
        if (!isUuid) return fileName
    }
    // Reached when no name was found or the name looked like a UUID.
    return fallback
}
