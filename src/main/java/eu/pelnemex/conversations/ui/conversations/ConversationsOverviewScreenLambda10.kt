/*
 * Recomposes the tab row by calling ConversationsTabRow again with the values captured at
 * construction and the composer it is given.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restarts ConversationsTabRow with the captured arguments.
internal class ConversationsOverviewScreenLambda10(
    private val tabOffset: Float,
    private val hasSingleChats: Boolean,
    private val hasGroupChats: Boolean,
    private val hasEmailChats: Boolean,
    private val onTabSelected: (ConversationsTab) -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The captured flags get bit 0x1 set before updateChangedFlags, and the changed argument
        // of invoke is not used.
        ConversationsTabRow(
            tabOffset,
            hasSingleChats,
            hasGroupChats,
            hasEmailChats,
            onTabSelected,
            composer,
            updateChangedFlags(changedFlags or 0x1),
        )
    }
}
