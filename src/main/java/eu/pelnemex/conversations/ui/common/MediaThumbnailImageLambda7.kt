/*
 * Restart lambda shared by two composables. The constructor chosen fixes kind, and invoke reruns
 * CoilThumbnail or ConversationAvatar with the captured values, forcing execution through bit 0 of
 * changed. Because the primary constructor is private, subject and argument always match the casts
 * of their branch.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.ui.conversations.ConversationAvatar

// Shared restart lambda: kind 0 recomposes CoilThumbnail, any other kind ConversationAvatar.
class MediaThumbnailImageLambda7 private constructor(
    val kind: Int,
    val subject: Any?,
    val argument: Any?,
    val revision: Long,
    val changed: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Kind 1: subject is the conversation and argument is its click handler.
     */
    constructor(
        conversation: Conversation,
        revision: Long,
        onClick: (Conversation) -> Unit,
        changed: Int,
    ) : this(1, conversation, onClick, revision, changed)

    constructor(
        model: Any,
        cacheKey: String?,
        revision: Long,
        changed: Int,
    ) : this(0, model, cacheKey, revision, changed)

    /**
     * Suppresses the warning on casting argument back to a function type, a cast that erasure
     * cannot check at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: Composer?,
        invalidationCount: Int,
    ) {
        when (kind) {
            0 ->
                CoilThumbnail(
                    subject,
                    argument as String?,
                    revision,
                    composer,
                    updateChangedFlags(changed or 1),
                )

            else ->
                ConversationAvatar(
                    subject as Conversation,
                    revision,
                    argument as (Conversation) -> Unit,
                    composer,
                    updateChangedFlags(changed or 1),
                )
        }
    }
}
