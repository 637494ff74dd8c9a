/*
 * Repeats a call to ConversationPreviewRow or ConversationNameRow with a captured conversation,
 * time in milliseconds and flags. Both kinds get the same arguments, with bit 0 set in the flags
 * before updateChangedFlags.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import eu.pelnemex.conversations.entities.Conversation

/**
 * Recomposition callback that re-invokes [ConversationPreviewRow] or [ConversationNameRow] with the
 * captured arguments and changed flags.
 */
class ConversationRowLambda3 private constructor(
    private val kind: Kind,
    private val conversation: Conversation,
    private val nowMs: Long,
    private val flags: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // nowMs is passed unchanged, so the row sees the time captured when this object was
            // built, not the time of the repeat.
            Kind.PREVIEW -> ConversationPreviewRow(conversation, nowMs, composer, Updater.updateChangedFlags(flags or 1))
            Kind.NAME -> ConversationNameRow(conversation, nowMs, composer, Updater.updateChangedFlags(flags or 1))
        }
    }

    private enum class Kind { PREVIEW, NAME }

    constructor(conversation: Conversation, nowMs: Long, flags: Int, variant: Int) :
        this(
            when (variant) {
                // variant 0 gives PREVIEW, and any other value, such as 1, gives NAME.
                0 -> Kind.PREVIEW
                else -> Kind.NAME
            },
            conversation,
            nowMs,
            flags,
        )
}
