/*
 * Replays one Title call with the captured title, detail-arrow flag, subtitle, last-seen state and
 * remaining volatile-session seconds. It passes the Composer and the stored mask with its lowest
 * bit set.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class ConversationTopBarLambda6(
  private val title: String,
  private val showCallChatDetailArrow: Boolean,
  private val subtitle: String,
  private val lastSeenState: LastSeenState,
  private val volatileSessionSecondsRemaining: Long,
  private val changed: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(p1: Composer, p2: Int) {
    Title(title, showCallChatDetailArrow, subtitle, lastSeenState, volatileSessionSecondsRemaining, p1,
        updateChangedFlags(changed or 1))
  }
}
