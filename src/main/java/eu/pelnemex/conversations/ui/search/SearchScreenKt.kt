/*
 * Builds a Compose search screen: a query top bar sits above a body that chooses what to show from
 * SearchScreenState. Before any search the body is a plain background, which is a theme drawable
 * or the surface colour. After a search with no items it shows a placeholder. Otherwise a lazy
 * list draws each SearchResultItem according to its type and ends with a footer spacer that calls
 * onLoadMore as it scrolls into view. Contact, chat and message rows all open the item's
 * Conversation, and they do this only when the item holds one.
 */
package eu.pelnemex.conversations.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.SearchResultItem
import eu.pelnemex.conversations.ui.common.EmptyStatePlaceholder
import eu.pelnemex.conversations.ui.conversations.ConversationRow
import eu.pelnemex.conversations.ui.conversations.MarkedConversation
import eu.pelnemex.conversations.ui.theme.rememberThemeDrawablePainter
import nu.bi.moya.R

@Composable
internal fun InitialEmptyState(modifier: Modifier) {
    val thm = rememberThemeDrawablePainter()
    // When the theme supplies a drawable it is stretched to fill the box with FillBounds; when it
    // does not, the surface colour is used.
    val bgModifier = if (thm != null) {
        Modifier.paint(painter = thm, contentScale = ContentScale.FillBounds)
    } else {
        Modifier.background(color = MaterialTheme.colorScheme.surface)
    }
    // The caller's modifier is applied first, then the fill, then the background, so the
    // background covers the full filled size.
    Box(modifier = modifier.then(Modifier.fillMaxSize()).then(bgModifier))
}

@Composable
internal fun NoResultsView(modifier: Modifier) {
    EmptyStatePlaceholder(
        header = stringResource(R.string.no_results_header),
        modifier = modifier,
        subheader = stringResource(R.string.no_results_subheader)
    )
}

@Composable
internal fun SearchBody(
    state: SearchScreenState,
    onLoadMore: (() -> Unit),
    onOpenConversation: ((Conversation) -> Unit),
    modifier: Modifier
) {
    // hasSearched is checked before items, so the empty list seen before the first query shows the
    // initial background rather than the no-results message.
    if (!state.hasSearched) {
        InitialEmptyState(modifier)
    } else if (state.items.isEmpty()) {
        NoResultsView(modifier)
    } else {
        SearchResultsList(state, onLoadMore, onOpenConversation, modifier)
    }
}

@Composable
internal fun SearchResultRow(
    item: SearchResultItem,
    query: List<String>,
    onOpenConversation: ((Conversation) -> Unit),
    onOpenContact: (() -> Unit),
    onOpenMessage: (() -> Unit)
) {
    // An item whose itemType is null falls through to the last branch and draws nothing.
    when (item.itemType) {
        SearchResultItem.SearchResultType.HEADER_CONTACTS -> {
            SearchSectionHeader(title = stringResource(R.string.contacts))
        }
        SearchResultItem.SearchResultType.HEADER_CHATS -> {
            SearchSectionHeader(title = stringResource(R.string.chats))
        }

        SearchResultItem.SearchResultType.HEADER_MESSAGES -> {
            SearchSectionHeader(title = stringResource(R.string.search_result_messages_title))
        }

        SearchResultItem.SearchResultType.CONTACT -> {
            SearchContactRow(
                item = item,
                onOpenContact = onOpenContact,
                onOpenMessage = onOpenMessage
            )
        }

        SearchResultItem.SearchResultType.CHAT -> {
            // Only conversations can be shown as a chat row; anything else ends the row here
            val chat = item.conversational as? Conversation ?: return
            // now is read again on each recomposition, and avatarLoader always yields null. Long
            // press goes to onOpenMessage, which SearchResultsList wires to open this same
            // conversation.
            ConversationRow(
                conversation = MarkedConversation(chat, chat.unreadCount()),
                now = System.currentTimeMillis(),
                avatarLoader = { null },
                onClick = onOpenConversation,
                onLongPress = { _: Conversation -> onOpenMessage.invoke() },
                onOpenMenu = { _: Conversation -> },
                menuContent = null
            )
        }

        // Body hits and attachment hits share one row, and both receive the query terms.
        SearchResultItem.SearchResultType.MESSAGE_BODY_HIT, SearchResultItem.SearchResultType.MESSAGE_ATTACHMENT_HIT -> {
            SearchMessageRow(
                item = item,
                query = query,
                onOpenMessage = onOpenMessage
            )
        }
        null -> {
        }
    }
}

@Composable
internal fun SearchResultsList(
    state: SearchScreenState, onLoadMore: (() -> Unit),
    onOpenConversation: ((Conversation) -> Unit),
    modifier: Modifier
) {
    val density = LocalDensity.current
    // The row height is converted to whole pixels: at density 2.0 that is 56 × 2 = 112 px. The
    // value is remembered per density, so it is computed again only when density changes.
    val approxItemHeightPx = remember(density) { with(density) { 56.dp.toPx() }.toInt() }
    // Requests the next page once at least one row height of the footer is visible
    val onFooterPositioned: (LayoutCoordinates) -> Unit = { coordinates ->
        if (coordinates.boundsInWindow().height >= approxItemHeightPx) onLoadMore()
    }
    val backgroundModifier = modifier.background(
        color = MaterialTheme.colorScheme.surface,
        shape = RectangleShape
    )
    LazyColumn(modifier = backgroundModifier) {
        // Each row gets its own openConversation lambda. It does nothing when conversational is
        // not a Conversation. The trailing Unit gives it the () -> Unit type that the contact and
        // message callbacks expect.
        items(state.items) { item ->
            val openConversation = {
                (item.conversational as? Conversation)?.let { onOpenConversation.invoke(it) }
                Unit
            }
            // The query is wrapped as a one-element list, so the whole query string is passed as a
            // single term.
            SearchResultRow(
                item = item, query = listOf(state.query),
                onOpenConversation = onOpenConversation,
                onOpenContact = openConversation,
                onOpenMessage = openConversation
            )
        }
        // The spacer is 56 dp tall, the same as the threshold, so it must be almost fully on
        // screen before paging. onGloballyPositioned can fire on every reposition while the spacer
        // is visible, so onLoadMore may be called more than once.
        item(
            key = "search_results_footer",
            contentType = "footer"
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .onGloballyPositioned(onFooterPositioned)
            )
        }
    }
}

@Composable
fun SearchScreen(
    state: SearchScreenState,
    onLoadMore: (() -> Unit),
    onQueryChange: ((String) -> Unit),
    onNavigateUp: (() -> Unit),
    onOpenConversation: ((Conversation) -> Unit)
) {
    val cs = MaterialTheme.colorScheme
    Column(
        modifier = Modifier.fillMaxSize().background(
            color = cs.surface, shape = RectangleShape
        )
    ) {
        SearchTopBar(state.query, stringResource(R.string.search_messages), onQueryChange, onNavigateUp, null)
        // Inside the Column, fillMaxSize gives the body the height that remains below the top bar.
        SearchBody(state, onLoadMore, onOpenConversation, Modifier.fillMaxSize())
    }
}
