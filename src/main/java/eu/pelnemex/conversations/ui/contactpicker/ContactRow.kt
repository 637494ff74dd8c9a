/*
 * Renders one entry of a contact picker list in Compose. ContactRow sends separator items to
 * SeparatorRow. Other items get an avatar, the display name and a secondary line built by
 * SecondaryLine. SecondaryLine picks a formatted phone number, a colour-styled JID or nothing,
 * based on the item's type and class. Selection state and click callbacks come from the caller,
 * and the avatar service is fetched through a lambda on each composition and may be null.
 */
package eu.pelnemex.conversations.ui.contactpicker

import android.text.style.ForegroundColorSpan
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.binu.model.BinuContact
import eu.pelnemex.conversations.entities.Contact
import eu.pelnemex.conversations.entities.ListItem
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.ui.common.AvatarBox
import eu.pelnemex.conversations.ui.common.rememberAvatarBitmap
import eu.pelnemex.conversations.utils.IrregularUnicodeDetector
import eu.pelnemex.conversations.utils.PhoneNumberFormatter

@Composable
fun ContactRow(
    item: ListItem,
    getAvatarService: () -> AvatarService?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onLongClick: (() -> Unit)? = null
) {
    // Items with this type render only as a centred header, with no avatar, click handling or
    // selection tint.
    if ("BINU_SEPERATOR" == item.type) {
        SeparatorRow(item)
        return
    }

    // Selected rows get a faint primary tint.
    val containerColor = if (selected) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
    } else {
        Color.Transparent
    }
    // Background and click handling come before padding, so the tint and the touch target cover
    // the padded area as well.
    val rowModifier = Modifier
        .fillMaxWidth()
        .background(containerColor)
        .combinedClickable(onLongClick = onLongClick, onClick = onClick)
        .padding(horizontal = 16.dp, vertical = 12.dp)

    Row(modifier = rowModifier, verticalAlignment = Alignment.CenterVertically) {
        // 48dp is converted to pixels for the current density and truncated, e.g. 144 px at
        // density 3.0, so the service is asked for a bitmap matching the drawn size.
        val avatarSizePx = with(LocalDensity.current) { 48.dp.toPx() }.toInt()
        val avatarService = getAvatarService()
        // Both loaders ask the service for the same size and differ only in the boolean flag; with
        // a null service both yield null.
        val bitmap = rememberAvatarBitmap(
            item,
            { avatarService?.get(item, avatarSizePx, true) },
            { avatarService?.get(item, avatarSizePx, false) }
        )
        val jid = item.jid
        // The key passed to AvatarBox falls back from the bare JID to the display name, then to an
        // empty string.
        val avatarJid = jid?.asBareJid()?.toString() ?: item.displayName ?: ""
        AvatarBox(avatarJid, bitmap, 48.dp)
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.displayName ?: "",
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge
            )
            SecondaryLine(item)
        }
    }
}

@Composable
fun SecondaryLine(item: ListItem) {
    val context = LocalContext.current
    // Recomputed only when the item changes; a null result hits the early return, so no secondary
    // Text is emitted and the column holds just the name.
    val secondary: AnnotatedString = remember(item) {
        val jid = item.jid
        when {
            item.type == "BINU" -> {
                // Type "BINU" is taken to mean a BinuContact; a null number gives an empty string,
                // not null, so an empty line is still emitted.
                val binuNumber = (item as BinuContact).number
                AnnotatedString(binuNumber?.let { PhoneNumberFormatter.format(it) } ?: "")
            }
            // Bookmarks and items without a JID fall through to the else branch and show no
            // secondary line.
            jid != null && item.type != "BOOKMARK" -> {
                if (item is Contact) {
                    val local = item.jid.local
                    // A contact shows its formatted local part only when that part is non-empty
                    // and the contact has a display name of its own; otherwise no line appears.
                    if (local != null && local.isNotEmpty() && item.getDisplayNameNoFallback() != null)
                        AnnotatedString(PhoneNumberFormatter.format(local)) else null
                } else {
                    // Carry the foreground colours of the highlighted JID over into the annotated string.
                    val styled = IrregularUnicodeDetector.style(context, jid)
                    buildAnnotatedString {
                        val text = styled.toString()
                        append(text)
                        // Inside the builder, length is the builder's length, which equals
                        // text.length after the append, so every foreground span of the styled JID
                        // is queried.
                        for (span in styled.getSpans(0, length, ForegroundColorSpan::class.java)) {
                            val start = styled.getSpanStart(span)
                            val end = styled.getSpanEnd(span)
                            // Spans whose range lies outside the appended text are skipped instead
                            // of being passed to addStyle.
                            if (start >= 0 && start <= end && end <= text.length) {
                                addStyle(SpanStyle(color = Color(span.foregroundColor)), start, end)
                            }
                        }
                    }
                }
            }
            else -> null
        }
    } ?: return
    Text(
        text = secondary,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.bodySmall
    )
}

@Composable
fun SeparatorRow(item: ListItem) {
    // The larger top padding separates a new section from the rows above it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(top = 32.dp, bottom = 12.dp)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = item.displayName ?: "",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
