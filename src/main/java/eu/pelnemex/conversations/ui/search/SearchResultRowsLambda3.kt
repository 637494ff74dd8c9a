/*
 * Holds the arguments of one message result row, including a message list that may be null, so
 * that Compose can call SearchMessageRow again with them.
 */
package eu.pelnemex.conversations.ui.search

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import eu.pelnemex.conversations.entities.SearchResultItem

// Recomposition restart block for SearchMessageRow.
class SearchResultRowsLambda3(
    private val item: SearchResultItem,
    private val messages: List<SearchResultMessageEntry>?,
    private val onAction: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p0: Composer,
        p1: Int,
    ) {
        when (classId) {
            // p1 is ignored. Bit 0 is ORed into the saved mask before updateChangedFlags, and both
            // classId branches are identical.
            0 -> SearchMessageRow(item, messages, onAction, p0, updateChangedFlags(changed or 0b0001))
            else -> SearchMessageRow(item, messages, onAction, p0, updateChangedFlags(changed or 0b0001))
        }
    }
}
