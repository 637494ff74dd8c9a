/*
 * Holds the arguments of one contact result row so that Compose can call SearchContactRow again
 * with the same item, callbacks and saved changed mask.
 */
package eu.pelnemex.conversations.ui.search

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import eu.pelnemex.conversations.entities.SearchResultItem

// Recomposition restart block for SearchContactRow.
class SearchResultRowsLambda1(
    private val item: SearchResultItem,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val changed: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p0: Composer,
        p1: Int,
    ) {
        when (classId) {
            // Sets bit 0 of the saved mask, and every branch makes this same call, so classId and
            // p1 never change the outcome.
            0 -> SearchContactRow(item, onFirstAction, onSecondAction, p0, updateChangedFlags(changed or 0b0001))
            else -> SearchContactRow(item, onFirstAction, onSecondAction, p0, updateChangedFlags(changed or 0b0001))
        }
    }
}
