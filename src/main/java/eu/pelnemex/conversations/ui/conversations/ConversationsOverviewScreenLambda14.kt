/*
 * Recomposes the empty-tab placeholder by calling EmptyTabState again with the captured icon,
 * text, action and visibility values.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restarts EmptyTabState with the captured arguments.
internal class ConversationsOverviewScreenLambda14(
    private val iconRes: Int,
    private val textRes: Int,
    private val onAction: () -> Unit,
    private val actionTextRes: Int?,
    private val showAction: Boolean,
    private val changedFlags: Int,
    private val changedFlags2: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Only the first flags word gets bit 0x1 before updateChangedFlags. The second goes
        // through as captured, and the changed argument of invoke is not used.
        EmptyTabState(
            iconRes,
            textRes,
            onAction,
            actionTextRes,
            showAction,
            composer,
            updateChangedFlags(changedFlags or 0x1),
            changedFlags2,
        )
    }
}
