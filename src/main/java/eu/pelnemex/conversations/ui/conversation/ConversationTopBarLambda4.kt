/*
 * Replays one OverflowEntry call with a captured conversation, menu flags, leave-group
 * availability and action callbacks, including the OMEMO reload and delete actions. It passes the
 * Composer it receives followed by two change masks.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import eu.pelnemex.conversations.entities.Conversation

internal class ConversationTopBarLambda4(
  private val conversation: Conversation,
  private val showMoreMenu: Boolean,
  private val isDirectVolatileContact: Boolean,
  private val isLeaveGroupAvailable: Boolean,
  private val onOnVolatileModeToggle: () -> Unit,
  private val onOnPinnedModeToggle: () -> Unit,
  private val onOnEnableEncryption: () -> Unit,
  private val onOnSwitchToBlack: () -> Unit,
  private val onOnSwitchToWhite: () -> Unit,
  private val onOnReloadOmemo: () -> Unit,
  private val onOnDeleteOmemo: () -> Unit,
  private val onOnCall: () -> Unit,
  private val onOnPstnCall: () -> Unit,
  private val onOnVideoCall: () -> Unit,
  private val onOnStartTranscription: () -> Unit,
  private val onOnOpenConversationDetails: () -> Unit,
  private val onOnOpenMedia: () -> Unit,
  private val onOnExportChat: () -> Unit,
  private val changed: Int,
  private val changed1: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(p1: Composer, p2: Int) {
    // The first mask has its lowest bit forced on by `or 1` before updateChangedFlags: for
    // example, 4 becomes 5 and 5 stays 5. changed1 goes to updateChangedFlags as it is.
    OverflowEntry(conversation, showMoreMenu, isDirectVolatileContact, isLeaveGroupAvailable,
        onOnVolatileModeToggle, onOnPinnedModeToggle, onOnEnableEncryption, onOnSwitchToBlack,
        onOnSwitchToWhite, onOnReloadOmemo, onOnDeleteOmemo, onOnCall, onOnPstnCall, onOnVideoCall,
        onOnStartTranscription, onOnOpenConversationDetails, onOnOpenMedia, onOnExportChat, p1,
        updateChangedFlags(changed or 1), updateChangedFlags(changed1))
  }
}
