/*
 * Draws the top bar shown while messages are selected: a back button, a title, a row of icon
 * buttons and an overflow menu. Each button depends on a flag in SelectionAvailability. Each one
 * reports its choice as a MessageSelectionAction through the single onAction callback, so the
 * caller decides what every action does. MessageSelectionTopBar uses ActionIcon and
 * ForwardActionIcon for the direct actions and OverflowMenu for the rest. The overflow menu keeps
 * its own open or closed state, and the composables share no other state.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Forward
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.ui.common.MoyaDropdownMenu

import nu.bi.moya.R

/**
 * Wraps a drawable resource id in an IconButton. The icon has no content description, so screen
 * readers get no label from it.
 */
@Composable
fun ActionIcon(
    icon: Int,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        content = { Icon(painter = painterResource(icon), contentDescription = null) }
    )
}

/**
 * Works like ActionIcon but takes the forward arrow vector instead of a drawable id. The vector is
 * auto-mirrored, so it flips in right-to-left layouts.
 */
@Composable
fun ForwardActionIcon(onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        content = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Forward,
                contentDescription = null
            )
        }
    )
}

/**
 * The title is an Int and is shown as its decimal text, so a value of 3 renders "3". Action
 * buttons appear only when their flags are set, always in this order: reply, copy, forward, edit,
 * share, delete, then the overflow menu.
 */
@Composable
fun MessageSelectionTopBar(
    title: Int,
    availability: SelectionAvailability,
    onBack: () -> Unit,
    onAction: (MessageSelectionAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
            .padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back only calls onBack. Leaving selection mode is up to the caller.
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.Default.ArrowBack, contentDescription = null) }
        )

        // weight(1f) gives the title all the width the buttons leave, which pushes the buttons to
        // the right edge.
        Text(
            text = title.toString(),
            modifier = Modifier
                .weight(1f)
                .padding(start = 4.dp, top = 8.dp, bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )

        // Each flag is checked on its own, so several buttons can show at once. With every flag
        // false, only back, the title and possibly the overflow menu remain.
        if (availability.canReply) {
            ActionIcon(
                icon = R.drawable.ic_action_reply,
                onClick = { onAction(MessageSelectionAction.Reply) }
            )
        }
        if (availability.canCopy) {
            ActionIcon(
                icon = R.drawable.ic_action_copy,
                onClick = { onAction(MessageSelectionAction.Copy) }
            )
        }
        if (availability.canForward) {
            ForwardActionIcon(
                onClick = { onAction(MessageSelectionAction.Forward) }
            )
        }
        if (availability.canEdit) {
            ActionIcon(
                icon = R.drawable.ic_action_edit,
                onClick = { onAction(MessageSelectionAction.Edit) }
            )
        }
        if (availability.canShare) {
            ActionIcon(
                icon = R.drawable.ic_action_share,
                onClick = { onAction(MessageSelectionAction.Share) }
            )
        }
        if (availability.canDelete) {
            ActionIcon(
                icon = R.drawable.ic_action_delete,
                onClick = { onAction(MessageSelectionAction.Delete) }
            )
        }

        // Receives the same availability and callback, and decides by itself whether to draw
        // anything.
        OverflowMenu(
            availability = availability,
            onAction = onAction
        )
    }
}

/**
 * Collects the less common actions whose flags are set into a menu behind a more-options button.
 * The items keep the order of the checks below.
 */
@Composable
fun OverflowMenu(
    availability: SelectionAvailability,
    onAction: (MessageSelectionAction) -> Unit
) {
    // The list is rebuilt on each recomposition, so the menu always matches the current
    // availability.
    val items = buildList {
        if (availability.canCopyLink) {
            add(
                OverflowItem(MessageSelectionAction.CopyLink, R.string.copy_link, Icons.Default.Link)
            )
        }
        if (availability.canRetryDecryption) {
            add(
                OverflowItem(MessageSelectionAction.RetryDecryption, R.string.retry_decryption, Icons.Default.LockOpen)
            )
        }
        if (availability.canSendAgain) {
            add(
                OverflowItem(MessageSelectionAction.SendAgain, R.string.send_again, Icons.AutoMirrored.Filled.Send)
            )
        }
        if (availability.canDownload) {
            add(
                OverflowItem(MessageSelectionAction.Download, R.string.download_file_dialog, Icons.Default.Download)
            )
        }
        if (availability.canCancelTransmission) {
            add(
                OverflowItem(MessageSelectionAction.CancelTransmission, R.string.cancel_transmission, Icons.Default.Cancel)
            )
        }
        if (availability.canShowError) {
            add(
                OverflowItem(MessageSelectionAction.ShowError, R.string.show_error_message, Icons.Default.Error)
            )
        }
        if (availability.canReport) {
            add(
                OverflowItem(MessageSelectionAction.Report, R.string.report_message, Icons.Default.Flag)
            )
        }
        if (availability.canBlock) {
            add(
                OverflowItem(MessageSelectionAction.Block, R.string.action_block_contact, Icons.Default.Block)
            )
        }
    }

    // With no items, neither the button nor the menu is drawn. This return comes before remember,
    // so the expanded state is dropped while the list is empty and starts closed when items come
    // back.
    if (items.isEmpty()) return

    // This state belongs to this menu only. It starts false, so the dropdown stays hidden until
    // the button is tapped.
    var expanded by remember { mutableStateOf(false) }

    Box {
        IconButton(
            onClick = { expanded = true },
            content = { Icon(Icons.Default.MoreVert, contentDescription = null) }
        )

        // A dismiss request only closes the menu and sends no action.
        MoyaDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // The menu closes before the action is sent, so it is already shut whatever the action
            // then does.
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(stringResource(item.labelRes)) },
                    leadingIcon = { Icon(item.icon, contentDescription = null) },
                    onClick = {
                        expanded = false
                        onAction(item.action)
                    }
                )
            }
        }
    }
}
