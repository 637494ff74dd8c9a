/*
 * Hosts the emoji search in a full-width surface panel and records each pick the same way the full
 * picker panel does.
 */
package eu.pelnemex.conversations.ui.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import eu.pelnemex.conversations.entities.EmojiUse
import eu.pelnemex.conversations.ui.reactions.EmojiSearchContent

/**
 * Built from EmojiSearchInlinePanelKt's shape: as EmojiInlinePanel but hosting the emoji search,
 * with no fixed height; onBack returns to the emoji panel.
 */
@Composable
fun EmojiSearchInlinePanel(onEmojiSelected: (String) -> Unit, onBack: () -> Unit, modifier: Modifier) {
    // With no fixed height, the panel takes whatever height the search content measures, unlike
    // the 320dp picker panel.
    Box(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RectangleShape)) {
        // This is the same record-then-forward lambda as in EmojiInlinePanel, so picks from search
        // also count as used.
        EmojiSearchContent({ EmojiUse.add(it); onEmojiSelected(it) }, onBack)
    }
}
