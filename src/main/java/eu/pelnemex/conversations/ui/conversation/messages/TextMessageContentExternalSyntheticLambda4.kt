/*
 * Holds every argument of a message-content composable so that it can be called again later with a
 * Composer. classId 0 re-runs TextMessageContent and any other id re-runs EmailMessageContent,
 * both with the same stored message, value, list, callback and modifier.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.entities.Message

class TextMessageContentExternalSyntheticLambda4(
	@JvmField val message: Message,
	@JvmField val longValue: Long,
	@JvmField val list: List<*>,
	@JvmField val function0: Function0<Unit>,
	@JvmField val modifier: Modifier,
	@JvmField val changedFlags: Int,
	@JvmField val classId: Int,
) : Function2<Any?, Any?, Any?> {

	override fun invoke(obj: Any?, obj2: Any?): Any? {
		when (classId) {
			0 -> {
				val composer = obj as Composer
				// The stored changed flags are passed with bit 0 set and then through
				// updateChangedFlags, which is the form Compose's restart calls use.
				TextMessageContent(message, longValue, list, function0, modifier, composer, updateChangedFlags(changedFlags or 1))
				return Unit
			}
			else -> {
				val composer2 = obj as Composer
				EmailMessageContent(message, longValue, list, function0, modifier, composer2, updateChangedFlags(changedFlags or 1))
				return Unit
			}
		}
	}
}
