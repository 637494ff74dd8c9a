/*
 * A composable list of a message's reactions. The first item is a horizontal row of filter chips
 * followed by the quick-reaction emoji not yet present, and every later item is one reactor's row.
 * All actions are reported through callbacks, and nothing is changed here.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

/**
 * The reactions of a message: one chip per emoji (tapping toggles your own), the quick reactions
 * not used yet, and who reacted with what (tapping opens their profile, or removes your own).
 */
@Composable
fun ReactionDetailsContent(
    allReactors: List<ReactorInfo>,
    emojiFilters: List<EmojiFilter>,
    onEmojiAction: (String) -> Unit,
    onReactorAction: (ReactorInfo) -> Unit,
    onAddReaction: (String) -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    LazyColumn(Modifier.fillMaxWidth().padding(16.dp)) {
        item {
            LazyRow {
                // reactionFilterChips adds its items to this LazyRow ahead of the quick reactions.
                reactionFilterChips(emojiFilters, allReactors, onEmojiAction, colors)
                // A quick reaction is offered only if no chip already has that emoji, so the row
                // never shows the same emoji twice.
                items(EmojiConstants.QUICK_REACTIONS.filter { e -> emojiFilters.none { it.emoji == e } }) { emoji ->
                    Text(emoji, Modifier.clickable { onAddReaction(emoji) }.padding(8.dp))
                }
            }
        }
        // The whole row is tappable, and onReactorAction decides what a tap does.
        items(allReactors) { info ->
            Row(Modifier.fillMaxWidth().clickable { onReactorAction(info) }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Without an avatar no image is drawn, but the 12dp spacer stays, so names without
                // pictures start further left.
                info.avatar?.let { Image(it.asImageBitmap(), null, Modifier.size(40.dp)) }
                Spacer(Modifier.width(12.dp))
                Text(info.displayName, Modifier.weight(1f))
                Text(info.emoji)
            }
        }
    }
}
