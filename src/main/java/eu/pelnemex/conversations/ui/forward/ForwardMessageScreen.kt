package eu.pelnemex.conversations.ui.forward

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Badge
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.services.AvatarService
import eu.pelnemex.conversations.ui.common.MediaThumbnailImage
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import nu.bi.moya.R
import java.util.ArrayList

/** ActionBar title: "Forward to" / "Send to" / "Multiple forward to". */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ForwardTopBar(targetCount: Int, onBack: () -> Unit) {
    TopAppBar(
        title = {
            Text(
                when {
                    targetCount > 1 -> "Multiple forward to"
                    targetCount == 1 -> "Send to"
                    else -> "Forward to"
                }
            )
        },
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
        windowInsets = WindowInsets(0, 0, 0, 0),
    )
}

/**
 * Conversation picker with multi-select. The list can be narrowed with a filter query over each
 * conversation's name and bare JID; the selected conversations are handed to [onSend] together
 * with the caption.
 */
@Composable
fun ForwardMessageScreen(
    conversations: List<Conversation>,
    /** The message body to forward, shown for context. */
    messageBody: String?,
    /** Content URI of any media to forward, or null for a text-only message. */
    mediaUri: Uri?,
    /** Whether the media bubble previews the actual image (vs a file placeholder). */
    mediaShowThumbnail: Boolean,
    /** Passed on to [MediaThumbnailImage] for the leading thumbnail in the footer. */
    forwardShowImage: Boolean,
    /** How many targets receive a separate copy of the body. */
    targetCount: Int,
    avatarService: () -> AvatarService?,
    onSend: (targets: ArrayList<Conversation>, caption: String) -> Unit,
    onBack: () -> Unit,
) {
    // The selection is held as uuids rather than Conversation objects. Unlike filterQuery, it is
    // kept with plain remember, so the selection and caption are lost on a configuration change.
    var selectedUuids by remember { mutableStateOf<Set<String>>(emptySet()) }
    var caption by remember { mutableStateOf("") }
    // Filter query — restored across configuration changes.
    var filterQuery by rememberSaveable { mutableStateOf("") }

    // Resolve the selected uuids back into the Conversation objects (in the original list order).
    val selectedList = conversations.filterTo(ArrayList()) { (it.uuid ?: "") in selectedUuids }

    // Apply the filter query against each row's display name + bare JID.
    val visibleRows = conversations.filterTo(ArrayList()) { c ->
        if (filterQuery.isBlank()) {
            // A blank or whitespace-only query shows every conversation.
            true
        } else {
            // A multi-word query matches a conversation if EVERY whitespace-separated token occurs
            // (case-insensitively) in the conversation's name OR bare JID — i.e. order-insensitive
            // AND-match.
            val tokens = ForwardTargetFilter.WHITESPACE.split(filterQuery.trim().lowercase())
            // Both the query and the fields are lowercased, so matching ignores case on both
            // sides.
            val name = c.name.toString().lowercase()
            val jid = c.contactJid.asBareJid().toString().lowercase()
            tokens.all { token -> token in name || token in jid }
        }
    }

    Scaffold(
        topBar = {
            ForwardTopBar(
                targetCount = selectedUuids.size,
                onBack = onBack,
            )
        },
        bottomBar = {
            ForwardBottomBar(
                messageBody = messageBody,
                mediaUri = mediaUri,
                mediaShowThumbnail = mediaShowThumbnail,
                forwardShowImage = forwardShowImage,
                targetCount = targetCount,
                caption = caption,
                onCaptionChange = { caption = it },
                targets = selectedList,
                onSend = { onSend(selectedList, caption) },
            )
        },
    ) { padding ->
        // Destination list. FilterField applies a live query over name/JID; the LazyColumn is
        // virtualised so even large conversation lists stay responsive.
        Column(modifier = Modifier.padding(padding)) {
            FilterField(query = filterQuery, onQueryChanged = { filterQuery = it })
            ConversationPickerList(
                rows = visibleRows,
                avatarService = avatarService,
                selectedUuids = selectedUuids,
                onToggle = { c ->
                    val uuid = c.uuid ?: ""
                    selectedUuids = if (uuid in selectedUuids) {
                        // Tapping a row toggles its uuid. A conversation with a null uuid is
                        // stored as "", so all such conversations would toggle together.
                        selectedUuids - uuid
                    } else {
                        selectedUuids + uuid
                    }
                },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** Conversation list with a checkbox per row reflecting the current selection. */
@Composable
private fun ConversationPickerList(
    rows: ArrayList<Conversation>,
    avatarService: () -> AvatarService?,
    selectedUuids: Set<String>,
    onToggle: (Conversation) -> Unit,
    modifier: Modifier,
) {
    LazyColumn(modifier = modifier.fillMaxSize()) {
        // Rows are keyed by uuid, so two conversations with the same uuid would break the lazy
        // list, and Compose does not accept duplicate keys.
        items(rows, key = { it.uuid }) { c ->
            ConversationRow(
                conversation = c,
                avatarService = avatarService,
                selected = (c.uuid ?: "") in selectedUuids,
                onClick = { onToggle(c) },
            )
        }
    }
}

@Composable
private fun ConversationRow(
    conversation: Conversation,
    avatarService: () -> AvatarService?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val name = conversation.name.toString()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ConversationAvatar(conversation, avatarService)
        Spacer(Modifier.width(16.dp))
        Text(
            text = name,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        Checkbox(
            checked = selected,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(checkedColor = MoyaThemeValues.chromeColors.accentTint),
        )
    }
}

/**
 * Resolves the conversation's avatar bitmap from [AvatarService] and remembers it per conversation
 * uuid; falls back to a 1-letter initial circle while no bitmap is available.
 */
@Composable
private fun ConversationAvatar(conversation: Conversation, avatarService: () -> AvatarService?) {
    // Fixed pixel size passed to the avatar service. The image is then drawn at 48.dp, so on other
    // densities the bitmap is scaled.
    val avatarSizePx = 96 // 48dp @ 2x density; small list-thumbnail target
    // The bitmap is remembered per uuid, so a recycled row for another conversation starts from
    // null again instead of showing the previous avatar.
    val avatarState = remember(conversation.uuid) { mutableStateOf<Bitmap?>(null) }
    val service = avatarService()
    // The lookup runs only while no bitmap is held, so once a bitmap is found it is not fetched
    // again on recomposition. A null or failing result leaves the state null, and the lookup is
    // tried again on the next recomposition.
    if (service != null && avatarState.value == null) {
        // Any exception from the avatar lookup is dropped and becomes null, which shows the
        // initial-letter fallback instead of failing the row.
        avatarState.value = try {
            service.get(conversation, avatarSizePx, true)
        } catch (e: Exception) {
            null
        }
    }
    val bmp = avatarState.value
    if (bmp != null) {
        Image(
            bitmap = bmp.asImageBitmap(),
            contentDescription = conversation.name.toString(),
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape),
        )
    } else {
        // An empty name gives "?" as the letter, so the circle always has a character in it.
        val letter = conversation.name.toString()
            .take(1)
            .ifEmpty { "?" }
            .replaceFirstChar { it.uppercaseChar() }
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = letter,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}

@Composable
private fun ForwardBottomBar(
    messageBody: String?,
    mediaUri: Uri?,
    mediaShowThumbnail: Boolean,
    forwardShowImage: Boolean,
    targetCount: Int,
    caption: String,
    onCaptionChange: (String) -> Unit,
    targets: ArrayList<Conversation>,
    onSend: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        tonalElevation = 3.dp,
        shadowElevation = 4.dp,
    ) {
        val cs = MaterialTheme.colorScheme
        val ty = MaterialTheme.typography
        Row(
            modifier = Modifier
                .padding(vertical = 8.dp, horizontal = 12.dp)
                .height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Leading slot — shown only when forwarding media.
            if (mediaUri != null) {
                MessagePreviewThumb(
                    uri = mediaUri,
                    showThumbnail = mediaShowThumbnail,
                    forwardShowImage = forwardShowImage,
                )
                Spacer(Modifier.width(12.dp))
            }

            // Caption text field; while empty, the forwarded body is shown as a hint.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The hint is drawn under the text field only while the caption is empty. An empty
                // or null body falls back to the generic caption prompt.
                if (caption.isEmpty()) {
                    Text(
                        text = if (messageBody.isNullOrEmpty()) "Caption (optional)" else messageBody,
                        style = ty.bodyMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        color = cs.onSurface.copy(alpha = 0.4f),
                    )
                }
                BasicTextField(
                    value = caption,
                    onValueChange = onCaptionChange,
                    singleLine = true,
                    textStyle = ty.bodyMedium.copy(color = cs.onSurface),
                    cursorBrush = SolidColor(cs.primary),
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                )
            }

            Spacer(Modifier.width(12.dp))

            // "→ N" visual badge + send action button.
            Badge(
                containerColor = cs.surfaceContainerHigh,
                contentColor = cs.onSurface,
            ) {
                Text(
                    text = "→ ${targets.size * maxOf(targetCount, 1)}",
                    style = ty.labelMedium,
                    color = cs.onSurface,
                )
            }
            Spacer(Modifier.width(12.dp))
            // Sending is disabled until at least one target is selected, so onSend never gets an
            // empty list from this button.
            IconButton(onClick = onSend, enabled = targets.isNotEmpty()) {
                Icon(
                    Icons.AutoMirrored.Filled.Send,
                    contentDescription = "Send",
                    tint = cs.primary,
                )
            }
        }
    }
}

/**
 * Leading slot in the message banner. For media, shows the thumbnail if previewable, otherwise a
 * "file" label.
 */
@Composable
private fun MessagePreviewThumb(uri: Uri, showThumbnail: Boolean, forwardShowImage: Boolean) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(MaterialTheme.shapes.small)
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        // The "file" label is shown only when both flags are false. If either flag is set, the
        // media thumbnail composable is used.
        if (!showThumbnail && !forwardShowImage) {
            Text(
                text = stringResource(R.string.file),
                style = MaterialTheme.typography.labelSmall,
            )
        } else {
            MediaThumbnailImage(uri, forwardShowImage, Modifier.fillMaxSize())
        }
    }
}
