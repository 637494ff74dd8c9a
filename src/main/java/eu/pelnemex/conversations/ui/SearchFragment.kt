/*
 * Shows a Compose search screen whose whole state lives in one MutableStateFlow. Typing calls
 * onQueryChanged, which parses the query into terms. It then either starts MessageSearchTask with
 * the fragment as callback, or resets to an empty state when there are no terms or no service.
 * Results return through onSearchResultsAvailable, which builds a sectioned item list plus the
 * terms to highlight and publishes both on the UI thread. Destroying the view cancels any running
 * search.
 */
package eu.pelnemex.conversations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.SearchResult
import eu.pelnemex.conversations.entities.SearchResultItem
import eu.pelnemex.conversations.services.MessageSearchTask
import eu.pelnemex.conversations.ui.interfaces.OnSearchResultsAvailable
import eu.pelnemex.conversations.ui.search.SearchScreen
import eu.pelnemex.conversations.ui.search.SearchScreenState
import eu.pelnemex.conversations.utils.FtsUtils
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Facilitates searching for {@link SearchResultItem} and displays the search results.
 */
class SearchFragment : XmppFragment(), OnSearchResultsAvailable {

    var lastSearchedTerm: ArrayList<String>? = null
    /**
     * Single source of truth for the screen; every update replaces the value through copy, so
     * collectors always receive a new object.
     */
    val state = MutableStateFlow(EMPTY_STATE)

    companion object {
        // Starting and reset value; onQueryChanged copies it keeping only the typed query.
        val EMPTY_STATE = SearchScreenState("", emptyList(), null, false)
    }

    override fun onBackendConnected() {
    }

    override fun refresh() {
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = ComposeView(requireContext())
        // Ties disposal of the composition to the destruction of the view tree's lifecycle owner,
        // so the composition does not outlive the fragment's view.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent {
            SearchScreen(
                state = state.collectAsStateWithLifecycle().value,
                onNavigateUp = { activity?.onBackPressedDispatcher?.onBackPressed() },
                onQueryChange = this::onQueryChanged,
                onLoadMore = {},
                onOpenConversation = this::onItemClicked
            )
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MessageSearchTask.cancelRunningTasks()
    }

    /**
     * Builds the item list on the calling thread and hands only the final state update to the UI
     * thread.
     */
    override fun onSearchResultsAvailable(terms: ArrayList<String>, searchResults: SearchResult) {
        val items: MutableList<SearchResultItem> = mutableListOf()

        val importantContacts = searchResults.conversations
        val messages = searchResults.messages
        val contacts = searchResults.contacts

        // Sections come in a fixed order (chats, contacts, messages), each with a header only when
        // it has entries; with no contacts the list is HEADER_CHATS, chats, HEADER_MESSAGES,
        // messages.
        if (importantContacts.isNotEmpty()) {
            items.add(SearchResultItem(SearchResultItem.SearchResultType.HEADER_CHATS))
            items.addAll(importantContacts)
        }
        if (contacts.isNotEmpty()) {
            items.add(SearchResultItem(SearchResultItem.SearchResultType.HEADER_CONTACTS))
            items.addAll(contacts)
        }
        if (messages.isNotEmpty()) {
            items.add(SearchResultItem(SearchResultItem.SearchResultType.HEADER_MESSAGES))
            items.addAll(messages)
        }

        // Splits every non-keyword term into its runs of letters and digits
        val spannedTerms = mutableListOf<String>()
        // Keyword terms are skipped entirely. Walking by code point keeps surrogate pairs
        // together; "foo-bar1" yields "foo" and "bar1", and "--" yields nothing.
        terms.forEach { term ->
            if (!FtsUtils.isKeyword(term)) {
                val sb = java.lang.StringBuilder()
                var i = 0
                while (i < term.length) {
                    val c = term.codePointAt(i)
                    if (Character.isLetterOrDigit(c)) {
                        sb.append(Character.toChars(c))
                    } else if (sb.isNotEmpty()) {
                        spannedTerms.add(sb.toString())
                        sb.setLength(0)
                    }
                    i += Character.charCount(c)
                }
                if (sb.isNotEmpty()) {
                    spannedTerms.add(sb.toString())
                }
            }
        }
        // If the fragment is detached, activity is null and the update is dropped.
        activity?.runOnUiThread {
            state.value = state.value.copy(
                items = items,
                spannedTerms = spannedTerms,
                hasSearched = true
            )
        }
    }

    fun onQueryChanged(query: String) {
        // The query is stored first so the text field shows the input even when no search follows.
        state.value = state.value.copy(
            query = query
        )
        val terms = FtsUtils.parse(query)
        val service = (activity as? XmppActivity)?.xmppConnectionService
        if (terms.isEmpty() || service == null) {
            // Cancelling here stops an older search from later overwriting the reset state with
            // stale results.
            MessageSearchTask.cancelRunningTasks()
            state.value = EMPTY_STATE.copy(query = query)
        } else {
            // Results arrive later through onSearchResultsAvailable on this fragment.
            MessageSearchTask.search(service, terms, this)
        }
    }

    /**
     * Does nothing unless the hosting activity is a ConversationsActivity.
     */
    fun onItemClicked(conversation: Conversation) {
        (activity as? ConversationsActivity)?.onConversationSelected(conversation)
    }
}
