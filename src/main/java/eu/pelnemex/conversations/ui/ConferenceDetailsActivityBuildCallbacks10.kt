/*
 * Builds and shows the room options dialog for the activity's current conversation, and does
 * nothing if either the conversation or the connection service is missing. The checkbox labels and
 * a parallel array of starting states come from the room options and the conversation's
 * attributes. The same BooleanArray instance goes to the dialog, the item listener and the save
 * listener, so confirm works on whatever that array holds when it is pressed.
 */
package eu.pelnemex.conversations.ui

import kotlin.jvm.internal.FunctionReferenceImpl

import nu.bi.moya.R

internal class ConferenceDetailsActivityBuildCallbacks10(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    extraFlags: Int
) : FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags
),
    () -> Any? {
    override fun invoke(): Unit {
        val facility = receiver as ConferenceDetailsActivity
        val conv = facility.conversation
        if (conv != null) {
            val xmpp = facility.xmppConnectionService
            if (xmpp != null) {
                val options = conv.mucOptions
                val mucConversation =
                    options.conversation

                // Labels and their checked states for the multi-choice room options dialog
                val labels: Array<CharSequence>
                val checked: BooleanArray
                // The index positions depend on the mode. With advanced mode, index 1 is moderated
                // and index 2 is non-anonymous; without it, index 1 is non-anonymous. Any code
                // that reads checked by index must follow the same mode.
                if (facility.advancedMode) {
                    labels = arrayOf<CharSequence>(
                        facility.getString(R.string.members_only),
                        facility.getString(R.string.moderated),
                        facility.getString(R.string.non_anonymous)
                    )
                    // toBoolean turns a missing attribute into false, and also any text other than
                    // "true" in any letter case, so a room with no stored value starts unchecked.
                    checked = booleanArrayOf(
                        options.membersOnly(),
                        mucConversation.getAttribute("moderated")
                            ?.toBoolean() ?: false,
                        mucConversation.getAttribute("non_anonymous")
                            ?.toBoolean() ?: false
                    )
                }
                else {
                    labels = arrayOf<CharSequence>(
                        facility.getString(R.string.members_only),
                        facility.getString(R.string.non_anonymous)
                    )
                    checked = booleanArrayOf(
                        options.membersOnly(),
                        mucConversation.getAttribute("non_anonymous")
                            ?.toBoolean() ?: false
                    )
                }

                val alert = ThemedAlertDialog.Builder(facility)
                alert.setTitle(R.string.conference_options)
                alert.setMultiChoiceItems(
                    labels,
                    checked,
                    CheckedItemListener(checked)
                )
                alert.setNegativeButton(R.string.cancel)
                // Nothing is saved until confirm; the save listener receives the conversation,
                // service, options and the shared checked array.
                alert.setPositiveButton(
                    R.string.confirm,
                    ConfigSaveClickListener(
                        facility, conv, xmpp, options, checked
                    )
                )
                alert.create()
                    .show()
            }
        }
    }
}
