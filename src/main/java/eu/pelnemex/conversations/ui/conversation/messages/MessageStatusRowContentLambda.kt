/*
 * Keeps four untyped captured slots plus the send time and change flags, and on each invocation
 * rebuilds one of three composable calls with the Composer it is given. The slots mean different
 * things per branch: `$modifier` is a Modifier, an ImagePayload list or a TextStyle, and `$color`
 * is a nullable Long or one of two function types.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import eu.pelnemex.conversations.entities.Message

// Restart-scope block shared by MessageStatusRow, TextMessageContent and
// QuoteBlock. `$classId` selects the composable to re-invoke; the captured
// values are cast to that composable's parameter types.
class MessageStatusRowContentLambda(
    private val `$message`: Any?,
    private val `$timeSent`: Long,
    private val `$modifier`: Any?,
    private val `$color`: Any?,
    private val `$changed`: Int,
    private val `$classId`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The casts to List<ImagePayload>, () -> Unit and (Any?) -> Unit cannot be checked for their
     * type arguments at run time, hence the suppression; only the raw List or function class is
     * verified when the cast runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, force: Int) {
        // Any `$classId` other than 0 or 1 falls to QuoteBlock_3IgeMak, so an id of 5 behaves like
        // 2.
        when (`$classId`) {
            0 -> {
                // If a slot holds a value of another type, its cast in the argument list throws
                // ClassCastException when the block runs, after these flags are computed.
                val updateChangedFlags = Updater.updateChangedFlags(`$changed` or 0x1)
                MessageStatusRow(
                    `$message` as Message, `$timeSent`, `$modifier` as Modifier, `$color` as Long?,
                    composer, updateChangedFlags
                )
            }

            1 -> {
                val updateChangedFlags = Updater.updateChangedFlags(`$changed` or 0x1)
                // The fifth argument is the Modifier companion, the empty modifier, rather than
                // any captured slot, so every restart of this branch passes it.
                TextMessageContent(
                    `$message` as Message, `$timeSent`,
                    `$modifier` as List<ImagePayload>,
                    `$color` as () -> Unit, Modifier, composer, updateChangedFlags
                )
            }

            else -> {
                val updateChangedFlags = Updater.updateChangedFlags(`$changed` or 0x1)
                QuoteBlock_3IgeMak(
                    `$message` as AnnotatedString,
                    `$timeSent`, `$modifier` as TextStyle,
                    `$color` as (Any?) -> Unit,
                    composer,
                    updateChangedFlags
                )
            }
        }
    }
}
