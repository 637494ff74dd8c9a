package eu.pelnemex.conversations.ui.search

import eu.pelnemex.conversations.entities.SearchResultItem

/** The search screen: the typed query, the result rows of the last search and its words to mark. */
data class SearchScreenState(
    val query: String,
    val items: List<SearchResultItem>,
    val spannedTerms: List<String>?,
    val hasSearched: Boolean,
)
