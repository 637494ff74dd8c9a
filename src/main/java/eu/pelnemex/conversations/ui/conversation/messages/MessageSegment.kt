/*
 * Holds a start and end offset with an optional ARGB quote colour.
 */
package eu.pelnemex.conversations.ui.conversation.messages

data class MessageSegment(
    val start: Int,
    val end: Int,
    val quoteColorArgb: Int?,
)
