/*
 * Groups emoji strings under one title and one icon string.
 */
package eu.pelnemex.conversations.ui.reactions

internal data class EmojiSection(
    val title: String,
    val icon: String,
    val emojis: List<String>,
)
