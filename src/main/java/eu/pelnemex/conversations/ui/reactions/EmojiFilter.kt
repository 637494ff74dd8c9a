/*
 * Pairs an emoji string with an integer count, and two instances are equal only when both fields
 * match.
 */
package eu.pelnemex.conversations.ui.reactions

data class EmojiFilter(
    val emoji: String,
    val count: Int
)
