/*
 * Renders the conversations overview: a top bar, account and notification banners, a three-tab
 * pill row, and a horizontal pager whose pages are conversation lists. It also shows a start-chat
 * button and the mute, clear-history and destroy dialogs. ConversationsOverviewScreen holds no
 * state of its own: it reads everything from the ui, menu and dialog states and reports every user
 * action through callbacks. The selected tab lives in two places, the ui state and the pager, and
 * two effects keep them in step. The tab row, lists and empty state are building blocks that the
 * screen wires together with the same callbacks.
 */
package eu.pelnemex.conversations.ui.conversations

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.common.MoyaTopBar
import eu.pelnemex.conversations.ui.conversations.data.ConversationsListRepository.NotificationsState
import eu.pelnemex.conversations.ui.theme.resolveThemeColor

import java.util.Locale

import nu.bi.moya.R

/**
 * Composes the whole screen from the given states. Tab changes flow out through onTabSelected,
 * whether they come from a tab click or a finished swipe, and come back in as uiState.selectedTab.
 * The dialogs are composed after the main Box, so they are not laid out inside it.
 */
@Composable
fun ConversationsOverviewScreen(
    uiState: ConversationsListUiState,
    menuState: ConversationMenuState,
    muteDialogState: MuteDurationDialogState,
    clearHistoryDialogState: ClearHistoryDialogState,
    destroyDialogState: DestroyDialogState,
    avatarLoader: (Conversation) -> Bitmap?,
    onConversationClicked: (Conversation) -> Unit,
    onTabSelected: (ConversationsTab) -> Unit,
    onConversationLongPressed: (Conversation) -> Unit,
    onShowContextMenu: (Conversation) -> Unit,
    onMenuDismissed: () -> Unit,
    onArchiveSelected: (Conversation) -> Unit,
    onMuteSelected: (Conversation) -> Unit,
    onUnmuteSelected: (Conversation) -> Unit,
    onDeleteSelected: (Conversation) -> Unit,
    onMuteDialogDismissed: () -> Unit,
    onMuteDurationConfirmed: (Conversation, Int) -> Unit,
    onClearHistoryDialogDismissed: () -> Unit,
    onClearHistoryConfirmed: (Conversation, Boolean) -> Unit,
    onDestroyDialogDismissed: () -> Unit,
    onDestroyConfirmed: (Conversation) -> Unit,
    onStartChat: () -> Unit,
    onRequestNotificationPermission: (NotificationsState) -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state = uiState
    // Kept as a separate value so it can key the scroll effect below, which restarts whenever the
    // selected tab changes.
    val tab = state.selectedTab
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            MoyaTopBar(
                onSearchClick = onSearch,
            )
            AccountStateBanner(banner = state.accountBanner)
            NotificationsDisabledBanner(banner = state.notificationsBanner, onClick = onRequestNotificationPermission)
            // initialPage is used only when the pager state is first remembered; later tab changes
            // reach the pager through the scroll effect. The code relies on each tab's position
            // being equal to its index in ConversationsTab.entries, because pages are mapped back
            // to tabs by indexing entries.
            val pagerState =
                rememberPagerState(
                    initialPage = tab.position,
                    pageCount = { ConversationsTab.entries.size },
                )
            // Page position including the swipe fraction; drives the tab indicator.
            val tabProgress by remember {
                // For example, a swipe from page 1 that is 30% of the way to page 2 gives 1.3.
                // Because this is derivedStateOf, readers are invalidated only when the sum
                // changes.
                derivedStateOf { pagerState.currentPage + pagerState.currentPageOffsetFraction }
            }
            ConversationsTabRow(
                progress = tabProgress,
                singleChatsUnread = state.unreadInSingleChatsTab,
                groupChatsUnread = state.unreadInGroupChatsTab,
                emailUnread = state.unreadInEmailTab,
                onTabSelected = onTabSelected,
            )
            // Moves the pager when the ui state selects a different tab, such as after a tab
            // click. scrollToPage jumps without animation. The comparison with settledPage stops a
            // swipe that has just settled, and been reported back as the new tab, from scrolling
            // to the page it is already on.
            LaunchedEffect(tab) {
                if (state.selectedTab.position != pagerState.settledPage) {
                    pagerState.scrollToPage(state.selectedTab.position)
                }
            }
            // Reports every settled page as a tab selection. snapshotFlow emits the current value
            // when collection starts, so the initial page is reported once at startup. A tab click
            // is reported twice: once by the click and once when the resulting scroll settles,
            // both times with the same tab.
            LaunchedEffect(pagerState) {
                snapshotFlow { pagerState.settledPage }
                    .collect { page ->
                        onTabSelected(ConversationsTab.entries[page])
                    }
            }
            // Rebuilt only when menuState changes. Every row receives this same lambda, and the
            // lambda decides for its own conversation whether the menu is shown.
            val rowMenu: @Composable (MarkedConversation) -> Unit =
                remember(menuState) {
                    { conversation ->
                        // Only the menu opened for this conversation is shown here.
                        val visible = menuState as? ConversationMenuState.Visible
                        // Conversations are matched by uuid. Every row except the one whose uuid
                        // equals the visible menu's conversation gets Hidden, so at most one menu
                        // is open.
                        ConversationContextMenu(
                            if (visible == null || visible.conversation.uuid != conversation.conversation.uuid) ConversationMenuState.Hidden else visible,
                            onMenuDismissed,
                            onArchiveSelected,
                            onDeleteSelected,
                            onMuteSelected,
                            onUnmuteSelected,
                        )
                    }
                }
            // Each page index is turned back into a tab through entries, so pages appear in enum
            // order: single chats, group chats, then email.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                when (ConversationsTab.entries[page]) {
                    ConversationsTab.SINGLE_CHATS ->
                        ConversationsList(
                            conversations = state.singleChats,
                            now = state.now,
                            avatarLoader = avatarLoader,
                            onOpen = onConversationClicked,
                            onLongPress = onConversationLongPressed,
                            onMenu = onShowContextMenu,
                            menuContent = rowMenu,
                        )
                    // Only the group tab shows a start-chat prompt when it has no items. The
                    // single-chat and email tabs show an empty list instead.
                    ConversationsTab.GROUP_CHATS ->
                        if (state.groupChats.isEmpty()) {
                            EmptyGroupChatsState(
                                onStartChat = onStartChat,
                            )
                        } else {
                            ConversationsList(
                                conversations = state.groupChats,
                                now = state.now,
                                avatarLoader = avatarLoader,
                                onOpen = onConversationClicked,
                                onLongPress = onConversationLongPressed,
                                onMenu = onShowContextMenu,
                                menuContent = rowMenu,
                            )
                        }
                    ConversationsTab.EMAIL ->
                        ConversationsList(
                            conversations = state.emails,
                            now = state.now,
                            avatarLoader = avatarLoader,
                            onOpen = onConversationClicked,
                            onLongPress = onConversationLongPressed,
                            onMenu = onShowContextMenu,
                            menuContent = rowMenu,
                        )
                }
            }
        }
        // Both button colors come from theme attributes, with the Material primary and onPrimary
        // colors passed as the defaults.
        val fabContainer =
            resolveThemeColor(
                LocalContext.current,
                R.attr.conversation_floating_button_color,
                MaterialTheme.colorScheme.primary,
            )
        val fabContent =
            resolveThemeColor(
                LocalContext.current,
                R.attr.icon_tint,
                MaterialTheme.colorScheme.onPrimary,
            )
        // Aligned to the bottom end over the pager. Its 56dp size plus 16dp padding takes up 72dp
        // of the bottom edge, which is why the lists add bottom padding.
        FloatingActionButton(
            onClick = onStartChat,
            containerColor = fabContainer,
            contentColor = fabContent,
            modifier =
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp)
                    .size(56.dp),
            shape = CircleShape,
        ) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = stringResource(id = R.string.compose_title),
            )
        }
    }
    // The dialogs receive their states and report either dismissal or the chosen result: a mute
    // duration Int, the clear-history Boolean, or the conversation to destroy.
    MuteDurationDialog(
        state = muteDialogState,
        onDismiss = onMuteDialogDismissed,
        onConfirm = onMuteDurationConfirmed,
    )
    ConversationsListDialogsKt.ClearHistoryDialog(clearHistoryDialogState, onClearHistoryDialogDismissed, onClearHistoryConfirmed, currentComposer, 0)
    ConversationsListDialogsKt.DestroyConversationDialog(destroyDialogState, onDestroyDialogDismissed, onDestroyConfirmed, currentComposer, 0)
}

@Composable
fun EmptyGroupChatsState(
    onStartChat: () -> Unit,
) {
    EmptyTabState(
        titleRes = R.string.no_conversations_title,
        messageRes = R.string.no_conversations_start_chat,
        onAction = onStartChat,
    )
}

/**
 * Shows a centered bold title and, below it, a clickable row with an icon and a message. The whole
 * row triggers onAction, not only the text.
 */
@Composable
fun EmptyTabState(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    onAction: () -> Unit,
    @DrawableRes actionIcon: Int? = null,
    underlineAction: Boolean = false,
) {
    // The two paddings add up to 16dp at the sides and 66dp above and below.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .padding(vertical = 50.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(id = titleRes),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.size(12.dp))
        Row(
            modifier =
                Modifier
                    .padding(vertical = 4.dp)
                    .clickable(onClick = onAction),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When no drawable is given, the default Add vector is used, and it keeps its default
            // size instead of the 18dp given to drawables.
            if (actionIcon != null) {
                Icon(
                    painter = painterResource(id = actionIcon),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
            Spacer(modifier = Modifier.size(12.dp))
            // With underlineAction false, both fontWeight and textDecoration are null, so the
            // values from the bodyLarge style apply.
            Text(
                text = stringResource(id = messageRes),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = if (underlineAction) FontWeight.Bold else null,
                textDecoration = if (underlineAction) TextDecoration.Underline else null,
                modifier = Modifier.padding(horizontal = 4.dp),
            )
        }
    }
}

/**
 * Draws a rounded pill with a sliding indicator behind three equal tabs. progress is the
 * fractional page position from the pager, so the indicator can follow a swipe between pages.
 * Clicks only call onTabSelected and do not move the pager here.
 */
@Composable
fun ConversationsTabRow(
    progress: Float,
    singleChatsUnread: Boolean,
    groupChatsUnread: Boolean,
    emailUnread: Boolean,
    onTabSelected: (ConversationsTab) -> Unit,
) {
    val containerColor =
        resolveThemeColor(
            LocalContext.current,
            R.attr.tabs_background,
            MaterialTheme.colorScheme.surfaceVariant,
        )
    val indicatorColor =
        resolveThemeColor(
            LocalContext.current,
            R.attr.tabs_indicator,
            MaterialTheme.colorScheme.primary,
        )
    // The outer box is 48dp tall, so a 24dp corner radius makes fully round ends. After the 4dp
    // inner padding, the content is 40dp tall, and the 20dp radius on the indicator and tabs
    // rounds them in the same way.
    val outerShape = RoundedCornerShape(24.dp)
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(48.dp)
                .clip(outerShape)
                .background(containerColor)
                .padding(4.dp),
    ) {
        // Drawn first, so it sits under the tab row. Its width is one third of the inner width
        // when there are three tabs, matching one weighted tab, and progress is handed to its
        // graphics layer.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth(1f / ConversationsTab.entries.size)
                    .fillMaxHeight()
                    .graphicsLayer(ConversationsOverviewScreenLambda6(progress)).clip(RoundedCornerShape(20.dp))
                    .background(indicatorColor),
        )
        // The order of the tabs here must match the order of the pager pages, because the
        // indicator position comes from the page index.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PillTab(
                labelRes = R.string.chats,
                iconRes = R.drawable.chat_circle_text_outline,
                unread = singleChatsUnread,
                onClick = { onTabSelected(ConversationsTab.SINGLE_CHATS) },
                modifier = Modifier.weight(1f),
            )
            PillTab(
                labelRes = R.string.conferences,
                iconRes = R.drawable.groups,
                unread = groupChatsUnread,
                onClick = { onTabSelected(ConversationsTab.GROUP_CHATS) },
                modifier = Modifier.weight(1f),
            )
            PillTab(
                labelRes = R.string.emails,
                iconRes = R.drawable.ic_email,
                unread = emailUnread,
                onClick = { onTabSelected(ConversationsTab.EMAIL) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * One segment of the tab row. The caller's modifier, which carries the weight, comes first, so the
 * segment fills its share of the row before it is clipped and made clickable.
 */
@Composable
fun PillTab(
    @StringRes labelRes: Int,
    @DrawableRes iconRes: Int,
    unread: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Row(
        modifier =
            modifier
                .fillMaxHeight()
                .clip(RoundedCornerShape(20.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.size(18.dp),
        )
        Spacer(modifier = Modifier.size(8.dp))
        // Locale.ROOT makes the uppercase text the same on every device, so locale-specific case
        // rules, such as Turkish dotted i, never change the label.
        Text(
            text =
                stringResource(id = labelRes).uppercase(
                    Locale.ROOT,
                ),
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
        )
        // The dot is added only when the tab has unread items. The test tag lets UI tests find it.
        if (unread) {
            Spacer(modifier = Modifier.size(6.dp))
            Box(
                modifier =
                    Modifier
                        .size(8.dp)
                        .testTag("conversations-tab-unread-dot")
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = CircleShape,
                        ),
            )
        }
    }
}

/**
 * Shows one page of conversation rows. Every row gets the same callbacks and the same now value,
 * and menuContent is passed through for each row to show its own menu.
 */
@Composable
fun ConversationsList(
    conversations: List<MarkedConversation>,
    now: Long,
    avatarLoader: (Conversation) -> Bitmap?,
    onOpen: (Conversation) -> Unit,
    onLongPress: (Conversation) -> Unit,
    onMenu: (Conversation) -> Unit,
    menuContent: (@Composable (MarkedConversation) -> Unit)?,
) {
    // The 88dp bottom padding is the 72dp taken up by the button plus 16dp, so the last row can
    // scroll clear of the button.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 88.dp),
    ) {
        // Items are keyed by conversation uuid, so the list can keep row state and animate moves
        // with animateItem. Compose requires keys to be unique, so two entries with the same uuid
        // in one list would throw.
        items(
            items = conversations,
            key = { it.conversation.uuid },
            contentType = ConversationsOverviewScreenConversationsListLambdaInlinedItemsDefaultClosure0x0x1(),
        ) { conversation ->
            ConversationRow(
                conversation = conversation,
                now = now,
                avatarLoader = avatarLoader,
                onClick = onOpen,
                onLongPress = onLongPress,
                onOpenMenu = onMenu,
                menuContent = menuContent,
                modifier = Modifier.animateItem(),
            )
        }
    }
}
