/*
 * Adds one Material3 FilterChip per EmojiFilter to a lazy list, labelled with the emoji and its
 * count.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text

// One filter chip per emoji; a chip is selected when the current user reacted with that emoji.
internal fun LazyListScope.reactionFilterChips(
    items: List<EmojiFilter>,
    allReactors: List<ReactorInfo>,
    onEmojiAction: (String) -> Unit,
    colors: ColorScheme
) {
    // Selection is found by scanning every reactor for each chip, so the cost grows as chips times
    // reactors.
    itemsIndexed(items) { _, filter ->
        val selected = allReactors.any { r -> r.emoji == filter.emoji && r.isCurrentUser }
        // A click passes only the emoji to onEmojiAction. The caller decides what happens next.
        FilterChip(
            selected = selected,
            onClick = { onEmojiAction(filter.emoji) },
            label = { Text("${filter.emoji} ${filter.count}") },
            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = colors.primaryContainer)
        )
    }
}
