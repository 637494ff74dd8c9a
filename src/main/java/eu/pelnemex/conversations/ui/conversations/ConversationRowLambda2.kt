/*
 * Holds every argument of one composable call so that the call can be repeated later with a new
 * composer, for an image message, a conversation row or a conversation list. The fields are shared
 * slots whose meaning depends on the kind. subject holds the message, conversation or list, value
 * holds the Long, and first to third hold the callbacks. extra holds the modifier or, for a list,
 * a three-argument callback. invoke casts each slot back and passes on the captured flags.
 */
package eu.pelnemex.conversations.ui.conversations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.conversation.messages.ImageMessageContent

/**
 * Recomposition callback that re-invokes [ImageMessageContent], [ConversationRow] or
 * [ConversationsList] with the captured arguments and changed flags.
 */
class ConversationRowLambda2 private constructor(
    private val kind: Kind,
    private val subject: Any,
    private val value: Long,
    private val first: Function<*>,
    private val second: Function<*>,
    private val third: Function<*>,
    private val extra: Any,
    private val flags: Int,
) : (Composer, Int) -> Unit {

    /**
     * The casts check only the raw type, such as Function0 or List, so a slot holding the wrong
     * element or return type fails only later, when it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Bit 0 is set in the captured flags before updateChangedFlags maps them for the repeated
        // call.
        val changedFlags = Updater.updateChangedFlags(flags or 1)
        when (kind) {
            Kind.IMAGE -> {
                ImageMessageContent(
                    subject as Message,
                    first as () -> Unit,
                    second as () -> Unit,
                    value,
                    extra as Modifier,
                    third as () -> Unit,
                    composer,
                    changedFlags,
                )
            }
            Kind.ROW -> {
                ConversationRow(
                    subject as Conversation,
                    value,
                    first as (Conversation) -> Unit,
                    second as (Conversation) -> Unit,
                    third as (Conversation) -> Unit,
                    extra as Modifier,
                    composer,
                    changedFlags,
                )
            }
            Kind.LIST -> {
                ConversationsList(
                    subject as List<Conversation>,
                    value,
                    first as (Conversation) -> Unit,
                    second as (Conversation) -> Unit,
                    third as (Conversation) -> Unit,
                    extra as (Any?, Any?, Any?) -> Unit,
                    composer,
                    changedFlags,
                )
            }
        }
    }

    private enum class Kind { IMAGE, ROW, LIST }

    /**
     * Stores onContextMenu, onTap and onImageLoadedForThumb in first, second and third, and
     * firstRead in value. The IMAGE branch passes value fourth, after onTap.
     */
    constructor(
        message: Message,
        onContextMenu: () -> Unit,
        onTap: () -> Unit,
        firstRead: Long,
        modifier: Modifier,
        onImageLoadedForThumb: () -> Unit,
        changed: Int,
    ) : this(Kind.IMAGE, message, firstRead, onContextMenu, onTap, onImageLoadedForThumb, modifier, changed)

    constructor(
        subject: Any,
        nowMs: Long,
        onClick: Function1<*, *>,
        onTogglePin: Function1<*, *>,
        onChooseProfile: Function1<*, *>,
        extra: Any,
        changed: Int,
        variant: Int,
    ) : this(
        when (variant) {
            // variant 0 gives ROW, 1 gives IMAGE, and any other value gives LIST.
            0 -> Kind.ROW
            1 -> Kind.IMAGE
            else -> Kind.LIST
        },
        subject,
        nowMs,
        onClick,
        onTogglePin,
        onChooseProfile,
        extra,
        changed,
    )
}
