/*
 * Holds the arguments of one OverflowMenu call so the menu can be composed again with the same
 * availability, callback and flags whenever it is invoked with a composer.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

class OverflowMenuContent(
    private val availability: SelectionAvailability,
    private val function: (MessageSelectionAction) -> Unit,
    private val changedFlags: Int,
    private val classId: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, intValue: Int) {
        when (classId) {
            // The lowest bit of changedFlags is set before updateChangedFlags, so a stored 0 is
            // passed on as 1.
            0 -> MessageSelectionTopBarKt.OverflowMenu(
                availability,
                function,
                composer,
                Updater.updateChangedFlags(changedFlags or 1)
            )
            else -> MessageSelectionTopBarKt.OverflowMenu(
                availability,
                function,
                composer,
                Updater.updateChangedFlags(changedFlags or 1)
            )
        }
    }
}
