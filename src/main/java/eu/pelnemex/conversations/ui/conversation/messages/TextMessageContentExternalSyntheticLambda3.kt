/*
 * Packs three unrelated one-argument callbacks into one class, picked by classId. Branch 0 handles
 * a tapped tag by running the read-more action or passing the tag to the link handler. Branch 1
 * looks up a message in a batch by index and passes it on. Any other id turns a tap position into
 * a tag, or null. The strings that last branch returns are the ones branch 0 tells apart.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import eu.pelnemex.conversations.entities.Message

class TextMessageContentExternalSyntheticLambda3(
	@JvmField val first: Any?,
	@JvmField val classId: Int,
	@JvmField val second: Any?,
) : Function1<Any?, Any?> {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(obj: Any?): Any? {
		when (classId) {
			0 -> {
				val onReadMore = first as Function0<*>
				val onLink = second as Function1<String, *>
				val tag = obj as String
				// Only the exact tag "moya.readMore" triggers read-more; every other string,
				// including a link target, goes to onLink.
				if (tag == "moya.readMore") {
					onReadMore()
				} else {
					onLink(tag)
				}
				return Unit
			}
			1 -> {
				val batch = first as ChatRow.Batch
				val function1 = second as Function1<Message, *>
				val intValue = obj as Int
				// getOrNull turns an out-of-range index, such as 5 in a batch of 3, into a no-op
				// instead of an exception.
				val message = batch.messages.getOrNull(intValue)
				if (message != null) {
					function1(message)
				}
				return Unit
			}
			else -> {
				val result = first as MutableState<TextLayoutResult?>
				val annotatedText = second as AnnotatedString
				val tapPosition = obj as Offset
				// Until a layout result has been stored the state is null, so taps resolve to no
				// tag.
				val value = result.value ?: return null
				val text = annotatedText.text
				val length = text.length
				var index: Int? = null
				if (length > 0) {
					// Character under the tap, or the one just before it when the tap lands past its end.
					var position = value.multiParagraph.getOffsetForPosition(tapPosition)
					// The offset can equal length for a tap after the last character, and the
					// bounding-box check rejects taps in blank space beside a glyph.
					if (position < length && value.getBoundingBox(position).contains(tapPosition)) {
						index = position
					} else {
						position--
						if (position >= 0 && position < length && value.getBoundingBox(position).contains(tapPosition)) {
							index = position
						}
					}
				}
				if (index != null) {
					val intValue: Int = index
					val range = annotatedText.getStringAnnotations("moya.readMore", 0, text.length).firstOrNull()
					val readMoreStart = range?.start
					// Any character after the start of the first read-more annotation counts as
					// read-more, even outside that annotation's range. With start 120, a tap at
					// 130 returns "moya.readMore", while a tap at exactly 120 falls through to the
					// link lookup.
					if (readMoreStart != null && intValue > readMoreStart) {
						return "moya.readMore"
					}
					// The query returns annotations that touch the tapped index, and the filter
					// keeps only one whose half-open range [start, end) contains it.
					val link = annotatedText.getStringAnnotations("moya.messageLink", intValue, intValue)
						.firstOrNull { intValue >= it.start && intValue < it.end }
					if (link != null) {
						return link.item
					}
				}
				return null
			}
		}
	}
}
