/*
 * Handles the create action, whose effect depends on the tab currently selected in the view
 * model's UI state. Single chats open a contact chooser for a result, group chats prepare a
 * conference dialog state on the fragment, and email opens the compose screen. Each branch needs
 * the fragment's host activity and does nothing without it.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import eu.pelnemex.conversations.ui.conversations.ConversationsTab
import eu.pelnemex.conversations.ui.conversations.CreateConferenceDialogState

internal class ConversationsOverviewFragmentOnCreateViewClosure1x1x1x16x1(
    i: Int,
    val receiver: Any?,
    c: Class<*>?,
    s: String?,
    s1: String?,
    i1: Int,
    i2: Int,
) :
    Function0<Unit> {
    override fun invoke() {
        val fragment =
            this.receiver as
                ConversationsOverviewFragment

        // Without a view model no tab can be read, so the action is dropped.
        val viewModel = fragment.viewModel ?: return
        val tab = viewModel.uiState.value.selectedTab

        val activity = fragment.hostActivity

        when (tab) {
            ConversationsTab.SINGLE_CHATS -> {
                if (activity != null) {
                    val intent = Intent(
                        activity,
                        ChooseContactForConversationActivity::class.java
                    )

                    // Started for a result under this fixed request code, so whatever reads the
                    // result must use the same number.
                    activity.startActivityForResult(intent, 13653)
                }
            }

            ConversationsTab.GROUP_CHATS -> {
                // The first account's bare JID in escaped form becomes the single initial entry.
                // If the activity, service, account list, first account or JID is missing, the
                // state is null.
                val state =
                    activity?.xmppConnectionService
                        ?.accounts
                        ?.firstOrNull()
                        ?.jid
                        ?.let {
                            CreateConferenceDialogState(listOf(it.asBareJid().toEscapedString()))
                        }

                if (state != null) {
                    // When no state could be built, the fragment's previous createConferenceState
                    // is kept.
                    fragment.createConferenceState = state
                }
            }

            ConversationsTab.EMAIL -> {
                activity?.startActivity(Intent(activity, ComposeEmailActivity::class.java))
            }
        }
    }
}
