package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.utils.MessageMimeType
import eu.pelnemex.conversations.utils.fileDescriptionString
import nu.bi.moya.R

/**
 * Renders a status line for a message whose transfer is in progress or has failed: an optional
 * spinner followed by a localized text, inside a rounded row. The text keeps the theme's onSurface
 * colour; revision and modifier are not applied.
 */
@Composable
fun TransferProgressContent(
    message: Message,
    revision: Long,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val transferable = message.transferable ?: return
    val status = transferable.status
    val description = stringResource(MessageMimeType.of(message.mimeType).fileDescriptionString)
    // 513 checking, 514 failed, 516 receiving, 519 sending or offering
    val progress = when (status) {
        513 -> stringResource(R.string.checking_x, description)
        514 -> stringResource(R.string.file_transmission_failed)
        516 -> stringResource(R.string.receiving_x_file, description, transferable.progress)
        519 -> stringResource(if (message.status == Message.STATUS_OFFERED) R.string.offering_x_file else R.string.sending_x_file, description)
        else -> return
    }
    val shaped = Modifier.clip(RoundedCornerShape(12.dp))
    // Only a failed transfer takes taps, so the user can act on the failure.
    Row(
        (if (status == 514) shaped.messageContentClickable(onClick, onLongClick) else shaped)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (status != 514) {
            CircularProgressIndicator(Modifier.size(20.dp), MaterialTheme.colorScheme.primary, 2.dp)
            Spacer(Modifier.width(10.dp))
        }
        Text(progress, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
    }
}
