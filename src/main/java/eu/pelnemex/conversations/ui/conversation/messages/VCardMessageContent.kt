package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.LocalMessageFileResolverKt.LocalMessageFileResolver
import eu.pelnemex.conversations.utils.VCardInfo
import nu.bi.moya.R

/**
 * A shared contact card: the name of its first card (else "contact card"); a tap shows the card,
 * the button opens a chat with its first phone number. An unreadable file gives an empty card.
 */
@Composable
fun VCardMessageContent(message: Message, onLongClick: () -> Unit) {
    val context = LocalContext.current
    val resolveFile = LocalMessageFileResolver.current
    val info = remember(message.uuid, message.relativeFilePath) {
        resolveFile(message)?.let { runCatching { VCardInfo.fromFile(it) }.getOrNull() }
    }
    Row(
        Modifier.clip(RoundedCornerShape(12.dp))
            .messageContentClickable(VCardMessageContentLambda0(info, context), onLongClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(R.drawable.ic_attach_contact), null, Modifier.size(28.dp), MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Text(
            info?.vCards?.firstOrNull()?.fullName ?: stringResource(R.string.contact_card),
            Modifier.weight(1f, false),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        TextButton(VCardMessageContentLambda0(context, info)) { Text(stringResource(R.string.message)) }
    }
}
