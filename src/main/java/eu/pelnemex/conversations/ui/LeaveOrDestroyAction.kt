/*
 * Runs the leave action for the receiver fragment's conversation. Only a mode-1 conversation whose
 * own affiliation rank is 4 or above gets a confirmation dialog offering to destroy it. Every
 * other case falls through to the clear-history confirmation with deletion.
 */
package eu.pelnemex.conversations.ui

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.FunctionReferenceImpl
import nu.bi.moya.R

internal class LeaveOrDestroyAction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    override fun invoke() {
        val conversationFragment = this.receiver as ConversationFragment
        val conversation = conversationFragment.conversation
        if (conversation != null) {
            val self = if (conversation.mode == 1) conversation.mucOptions.self else null
            // In any mode other than 1, self stays null, so those conversations always take the
            // clear-history path.
            if (self == null || self.affiliationValue.rank < 4) {
                conversationFragment.confirmClearHistory(true)
                return
            }
            // The destroy dialog needs a ConversationsActivity host, and any other host ends the
            // action silently.
            val host = conversationFragment.hostActivity as? ConversationsActivity ?: return
            conversationFragment.conversation?.let { conversation2 ->
                MaterialAlertDialogBuilder(host)
                    .setMessage(R.string.you_owner_destroy_when_leave)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.destroy, MyProfileActionsLambda0(host, 2, conversation2))
                    .show()
            }
        }
    }
}
