/*
 * Wraps a conversation and a callback so that the callback runs later with no arguments, either
 * for its effect, returning Unit, or for its Bitmap result.
 */
package eu.pelnemex.conversations.ui.conversations

import android.graphics.Bitmap
import eu.pelnemex.conversations.entities.Conversation

/**
 * Deferred call of a per-conversation callback: either an action returning [Unit], or a loader
 * returning a [Bitmap], optionally skipped when there is no conversation.
 */
class ConversationRowLambda0 private constructor(
    private val kind: Kind,
    private val conversation: Conversation?,
    private val function: (Conversation) -> Any?,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        Kind.ACTION -> {
            // ACTION and BITMAP assert a non-null conversation. Only the three-argument
            // constructor, whose conversation is non-null, can select them.
            function(conversation!!)
            Unit
        }
        Kind.BITMAP -> function(conversation!!) as Bitmap?
        Kind.OPTIONAL_BITMAP -> if (conversation != null) function(conversation) as Bitmap? else null
    }

    private enum class Kind { ACTION, BITMAP, OPTIONAL_BITMAP }

    constructor(conversation: Conversation?, function: (Conversation) -> Any?) :
        this(Kind.OPTIONAL_BITMAP, conversation, function)

    /**
     * variant 1 gives OPTIONAL_BITMAP, 2 gives BITMAP, and any other value, such as 0, gives
     * ACTION.
     */
    constructor(function: (Conversation) -> Any?, conversation: Conversation, variant: Int) :
        this(
            when (variant) {
                1 -> Kind.OPTIONAL_BITMAP
                2 -> Kind.BITMAP
                else -> Kind.ACTION
            },
            conversation,
            function,
        )
}
