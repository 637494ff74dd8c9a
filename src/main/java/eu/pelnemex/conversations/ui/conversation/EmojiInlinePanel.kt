/*
 * Hosts the full emoji picker in a fixed-height surface panel and records every pick as used
 * before passing it on to the caller.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.EmojiUse
import eu.pelnemex.conversations.ui.reactions.FullEmojiPicker

/**
 * Built from EmojiInlinePanelKt's shape (its Java form calls Compose's mangled functions): a
 * full-width, 320-unit tall box on the surface colour hosting the full emoji picker; onEmojiSelected
 * receives the pick (kept as recently used), onSearch opens the search panel. The caller's modifier
 * is not used, as in that shape.
 */
@Composable
fun EmojiInlinePanel(onEmojiSelected: (String) -> Unit, onSearch: () -> Unit, modifier: Modifier) {
    // The fixed 320dp height keeps the panel the same size whatever the picker currently shows.
    // The surface colour is painted behind it with square corners.
    Box(Modifier.fillMaxWidth().height(320.dp).background(MaterialTheme.colorScheme.surface, RectangleShape)) {
        // EmojiUse.add runs before onEmojiSelected, so the use is recorded before the caller
        // reacts to the pick.
        FullEmojiPicker({ EmojiUse.add(it); onEmojiSelected(it) }, onSearch)
    }
}
