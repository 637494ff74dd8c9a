/*
 * A reaction picker that shows a horizontal row of tappable emojis above a search field.
 * EmojiSearchContent owns the query state and passes it down to the stateless SearchBar with a
 * change callback, so each keystroke recomposes the content and reruns the filter. The row shows
 * search results once the query has two or more characters, otherwise recently used emojis, or the
 * first 30 entries of the first emoji group when nothing is recorded. Tapping an emoji passes it
 * to onEmojiSelected; the back button calls onBack.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.entities.EmojiUse
import eu.pelnemex.conversations.utils.Emojis
import java.util.Locale

@Composable
fun EmojiSearchContent(
    onEmojiSelected: (String) -> Unit,
    onBack: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    // Remembered without keys, so every group is flattened once for the life of this composition
    // rather than on each recomposition.
    val allEmojis = remember { Emojis.EMOTICON_ARRAY.flatMap { it.toList() } }
    var query by remember { mutableStateOf("") }
    // Captured once when first composed, so emojis used while the sheet stays open do not appear
    // here until it is recreated.
    val recentlyUsed = remember { EmojiUse.get().toList() }
    val commonEmojis = remember { Emojis.EMOTICON_ARRAY[0].take(30).toList() }
    // searching starts with two characters and matches the Unicode name of the first code point
    val searchResults =
        remember(query) {
            if (query.length < 2) {
                emptyList()
            } else {
                val lowerCase = query.lowercase(Locale.ROOT)
                // For example, "Grin" becomes "grin" and matches an emoji whose first code point
                // is named "GRINNING FACE". Sequences with modifiers or joiners are matched only
                // by that first code point. A null name becomes empty and never matches.
                allEmojis.filter { emoji ->
                    val name = Character.getName(emoji.codePointAt(0))?.lowercase(Locale.ROOT) ?: ""
                    name.contains(lowerCase)
                }
            }
        }
    // A query such as "a" still shows recents. A query of two or more characters with no matches
    // shows an empty row instead of falling back.
    val displayed =
        if (query.length >= 2) searchResults else if (recentlyUsed.isEmpty()) commonEmojis else recentlyUsed

    Column(modifier = Modifier.background(colors.surface)) {
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
        ) {
            items(displayed) { emoji ->
                Text(
                    text = emoji,
                    modifier = Modifier.clickable { onEmojiSelected(emoji) }.padding(8.dp),
                )
            }
        }
        SearchBar(
            query = query,
            onQueryChange = { query = it },
            onBack = onBack,
            autoFocus = true,
        )
    }
}

@Composable
fun SearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onBack: () -> Unit,
    autoFocus: Boolean,
) {
    val colors = MaterialTheme.colorScheme
    val focusRequester = remember { FocusRequester() }
    if (autoFocus) {
        // Keyed on Unit, so focus is requested once on entering composition, not on every
        // recomposition. The effect runs after composition, when the focusRequester modifier below
        // is already attached.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = colors.onSurface,
            )
        }
        // weight(1f) gives the field the width left over by the icon buttons. Clip comes before
        // background and padding, so the text is inset inside the rounded fill.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier =
                Modifier.weight(1f)
                    .focusRequester(focusRequester)
                    .clip(RoundedCornerShape(24.dp))
                    .background(colors.surfaceVariant)
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            textStyle = TextStyle(color = colors.onSurface, fontSize = 16.sp),
            singleLine = true,
            cursorBrush = SolidColor(colors.primary),
            decorationBox = { innerTextField ->
                if (query.isEmpty()) {
                    // Placeholder drawn beneath the inner field only while the query is empty.
                    Text(text = "Search", color = colors.onSurfaceVariant, fontSize = 16.sp)
                }
                innerTextField()
            },
        )
        if (query.isNotEmpty()) {
            Spacer(modifier = Modifier.width(4.dp))
            // Clearing goes through the caller's callback. Once the caller resets the query, this
            // button is removed.
            IconButton(onClick = { onQueryChange("") }) {
                Icon(
                    Icons.Filled.Close,
                    contentDescription = "Clear",
                    tint = colors.onSurface,
                )
            }
        }
    }
    // Emitted after the Row into the caller's layout, so inside the Column it adds 4dp below the
    // bar.
    Spacer(modifier = Modifier.height(4.dp))
}
