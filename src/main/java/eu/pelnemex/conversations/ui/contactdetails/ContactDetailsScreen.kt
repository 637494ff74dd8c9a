/*
 * Builds the contact details screen in Compose: a Scaffold with a top bar and an overflow menu
 * around a scrollable column of sections. All data is read from one ContactDetailsUiState, and
 * every user action is forwarded to a ContactDetailsCallbacks object. The only local state is
 * whether the overflow menu is open. ContactDetailsScreen passes the Scaffold's inner padding to
 * ContactDetailsContent, which lays sections out in a fixed order separated by SectionDivider.
 */
package eu.pelnemex.conversations.ui.contactdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import eu.pelnemex.conversations.ui.common.MoyaDropdownMenu
import nu.bi.moya.R as MoyaR

/**
 * Optional sections (status, media, report) carry their own divider, so skipping one never leaves
 * two dividers stacked together.
 */
@Composable
fun ContactDetailsContent(
    state: ContactDetailsUiState,
    callbacks: ContactDetailsCallbacks,
    paddingValues: PaddingValues,
) {
    // Remembered so the scroll position survives recompositions caused by state updates.
    val listState = rememberScrollState()
    Column(
        modifier =
            Modifier.fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(listState)
    ) {
        ContactDetailsHeader(
            name = state.displayName,
            jidDisplay = state.phoneJid,
            avatar = state.avatar,
            largeAvatarUrl = state.largeAvatarUrl,
            onAvatarTap = callbacks.onAvatarTap,
        )

        // A blocked contact never gets call actions: canCall=true with isBlocked=true passes
        // false.
        ContactDetailsActionRow(
            canCall = state.canCall && !state.isBlocked,
            onAudioCall = callbacks.onAudioCall,
            onVideoCall = callbacks.onVideoCall,
            onSearchInChat = callbacks.onSearchInChat,
        )

        SectionDivider()

        if (state.statusMessages.isNotEmpty()) {
            ContactDetailsStatusSection(statuses = state.statusMessages)
            SectionDivider()
        }

        // The row shows if either value signals media. For example, zero loaded thumbnails with
        // totalMediaCount 5 still shows it.
        if (state.mediaThumbnails.isNotEmpty() || state.totalMediaCount > 0) {
            ContactDetailsMediaRow(
                thumbnails = state.mediaThumbnails,
                totalCount = state.totalMediaCount,
                onMediaThumbnailTap = callbacks.onMediaThumbnailTap,
                onViewAllMedia = callbacks.onViewAllMedia,
            )
            SectionDivider()
        }

        ContactDetailsNotificationsRow(
            isMuted = state.isMuted,
            onMute = callbacks.onMute,
            onUnmute = callbacks.onUnmute,
        )

        SectionDivider()

        ContactDetailsAddressBookSection(
            canAddToAddressBook = state.canAddToAddressBook,
            canShowInAddressBook = state.canShowInAddressBook,
            onAddToAddressBook = callbacks.onAddToAddressBook,
            onViewInAddressBook = callbacks.onViewInAddressBook,
        )

        SectionDivider()

        ContactDetailsBlockRow(isBlocked = state.isBlocked, onBlockContact = callbacks.onBlockContact)

        // The divider is inside the condition, so it appears only when the report row does.
        if (state.canReportUser) {
            SectionDivider()
            ContactDetailsReportRow(onReportUser = callbacks.onReportUser)
        }

        // Leaves empty space after the last row at the end of the scroll.
        Spacer(Modifier.height(24.dp))
    }
}

@Composable
fun ContactDetailsScreen(
    state: ContactDetailsUiState,
    callbacks: ContactDetailsCallbacks,
) {
    // Uses remember rather than rememberSaveable, so the menu closes again after a configuration
    // change.
    var menuExpanded by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            MoyaCenterTopAppBar(
                title = state.screenTitle,
                onBack = callbacks.onBack,
                actions = {
                    IconButton(onClick = { menuExpanded = true }) {
                        // The button only opens the menu. Closing is left to OverflowMenu.
                        Icon(Icons.Filled.MoreVert, stringResource(MoyaR.string.more_options))
                    }
                    OverflowMenu(
                        state = state,
                        menuExpanded = menuExpanded,
                        menuExpandedChange = { menuExpanded = false },
                        callbacks = callbacks,
                    )
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { paddingValues ->
        ContactDetailsContent(
            state = state,
            callbacks = callbacks,
            paddingValues = paddingValues,
        )
    }
}

/**
 * Every item calls menuExpandedChange before its callback, so the menu is closed before the action
 * runs. Edit and report entries appear only when their state flags allow them. The boolean passed
 * to onShareUri tells "share contact" (false) apart from "share link" (true).
 */
@Composable
fun OverflowMenu(
    state: ContactDetailsUiState,
    menuExpanded: Boolean,
    menuExpandedChange: () -> Unit,
    callbacks: ContactDetailsCallbacks,
) {
    MoyaDropdownMenu(
        expanded = menuExpanded,
        onDismissRequest = menuExpandedChange,
    ) {
        if (state.canEdit) {
            MoyaOverflowMenuItem(
                text = MoyaR.string.edit_contact,
                onClick = { menuExpandedChange(); callbacks.onEditContact() },
            )
        }
        MoyaOverflowMenuItem(
            text = MoyaR.string.share_contact,
            onClick = { menuExpandedChange(); callbacks.onShareUri(false) },
        )
        MoyaOverflowMenuItem(
            text = MoyaR.string.share_via_qr_code,
            onClick = { menuExpandedChange(); callbacks.onShowQrCode() },
        )
        MoyaOverflowMenuItem(
            text = MoyaR.string.share_link,
            onClick = { menuExpandedChange(); callbacks.onShareUri(true) },
        )
        // Uses the same flag as the report row in ContactDetailsContent, so reporting is reachable
        // from both places or from neither.
        if (state.canReportUser) {
            MoyaOverflowMenuItem(
                text = MoyaR.string.report_user,
                onClick = { menuExpandedChange(); callbacks.onReportUser() },
            )
        }
    }
}

/**
 * Shows a label and then one Text per status. The 2dp gap goes only between entries, so three
 * statuses get two spacers. With an empty list only the label would show, but
 * ContactDetailsContent calls this only when the list is non-empty.
 */
@Composable
fun ContactDetailsStatusSection(statuses: List<String>) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
    ) {
        Text(
            text = stringResource(MoyaR.string.contact_status),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(6.dp))
        statuses.forEachIndexed { index, text ->
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
            if (index < statuses.size - 1) {
                Spacer(Modifier.height(2.dp))
            }
        }
    }
}

/**
 * Draws a full-width 1dp line in the theme's outline color at 40% alpha.
 */
@Composable
fun SectionDivider() {
    Box(
        modifier =
            Modifier.fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.4f), RectangleShape),
    )
}
