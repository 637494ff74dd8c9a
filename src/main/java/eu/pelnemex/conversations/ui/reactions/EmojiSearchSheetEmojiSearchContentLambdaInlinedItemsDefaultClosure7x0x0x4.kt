/*
 * Item content for a lazy list: each index shows that emoji from items as 36sp text, passing it to
 * onEmojiSelected when tapped.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class EmojiSearchSheetEmojiSearchContentLambdaInlinedItemsDefaultClosure7x0x0x4(
    val items: List<String>,
    val onEmojiSelected: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Read once per row so the click lambda sends this exact string.
        val emoji: String = items.get(index)
        // Clickable precedes padding, so the padded margin around the glyph also accepts taps.
        Text(
            text = emoji,
            modifier = Modifier
                .clickable { onEmojiSelected.invoke(emoji) }
                .padding(horizontal = 8.dp, vertical = 2.dp),
            fontSize = 36.sp,
        )
    }
}
