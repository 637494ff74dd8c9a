/*
 * Captures the arguments of one ConversationTopBar call and replays it when invoked with a
 * Composer. The captured values are the conversation, display flags, title and pinned-menu label,
 * last-seen state, the onOn… menu and call callbacks, modifier, appVersionTapCount and the
 * overflowCallbacks extras object. All of them are fixed at construction and forwarded unchanged
 * in declaration order, followed by the Composer and three change masks.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Conversation

/**
 * onOnDismissCallBombMenu is the only callback here that takes an argument, of type Any?, while
 * the rest take none. changed is a plain parameter and not a field, whereas changed1 and changed2
 * are stored for invoke.
 */
internal class ConversationTopBarLambda3(
  private val conversation: Conversation,
  private val showCallButton: Boolean,
  private val pstnCallAvailable: Boolean,
  private val title: String,
  private val isDirectVolatileContact: Boolean,
  private val showMoreMenu: Boolean,
  private val showPinnedMenu: Boolean,
  private val pinnedMenuLabel: String,
  private val lastSeenState: LastSeenState,
  private val onOnOpenCallBombMenu: () -> Unit,
  private val onOnDismissCallBombMenu: (Any?) -> Unit,
  private val onOnVolatileModeToggle: () -> Unit,
  private val onOnPinnedModeToggle: () -> Unit,
  private val onOnEnableEncryption: () -> Unit,
  private val onOnSwitchToBlack: () -> Unit,
  private val onOnSwitchToWhite: () -> Unit,
  private val onOnCall: () -> Unit,
  private val onOnPstnCall: () -> Unit,
  private val onOnVideoCall: () -> Unit,
  private val onOnStartTranscription: () -> Unit,
  private val onOnOpenConversationDetails: () -> Unit,
  private val onOnOpenMedia: () -> Unit,
  private val onOnExportChat: () -> Unit,
  private val onOnContactAddressRowClick: () -> Unit,
  private val onOnContactUserIdRowClick: () -> Unit,
  private val onOnRemoveContactFromFolder: () -> Unit,
  private val onOnArchiveConversation: () -> Unit,
  private val onOnDeleteConversation: () -> Unit,
  private val onOnArchiveAndDeleteConversation: () -> Unit,
  private val modifier: Modifier,
  private val appVersionTapCount: Long,
  private val overflowCallbacks: ConversationTopBarExtras,
  changed: Int,
  private val changed1: Int,
  private val changed2: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(p1: Composer, p2: Int) {
    // The three masks after p1 come from updateChangedFlags on the constant 1, then on changed1,
    // then on changed2. Keep the argument order aligned with ConversationTopBar, because many
    // neighbouring callbacks share the type () -> Unit and a swap would still compile.
    ConversationTopBar(conversation, showCallButton, pstnCallAvailable, title, isDirectVolatileContact,
        showMoreMenu, showPinnedMenu, pinnedMenuLabel, lastSeenState, onOnOpenCallBombMenu,
        onOnDismissCallBombMenu, onOnVolatileModeToggle, onOnPinnedModeToggle, onOnEnableEncryption,
        onOnSwitchToBlack, onOnSwitchToWhite, onOnCall, onOnPstnCall, onOnVideoCall,
        onOnStartTranscription, onOnOpenConversationDetails, onOnOpenMedia, onOnExportChat,
        onOnContactAddressRowClick, onOnContactUserIdRowClick, onOnRemoveContactFromFolder,
        onOnArchiveConversation, onOnDeleteConversation, onOnArchiveAndDeleteConversation, modifier,
        appVersionTapCount, overflowCallbacks, p1, updateChangedFlags(1), updateChangedFlags(changed1),
        updateChangedFlags(changed2))
  }
}
