/*
 * Sealed grid cell type nesting a titled header and emoji case.
 */
package eu.pelnemex.conversations.ui.reactions

sealed class GridItem {
    data class Header(
        val title: String,
    ) : GridItem()

    data class Emoji(
        val emoji: String,
    ) : GridItem()
}
