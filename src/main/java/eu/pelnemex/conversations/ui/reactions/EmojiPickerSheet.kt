/*
 * A Compose emoji picker laid out as one lazy grid of section headers and emoji cells. Sections
 * are built from recent emoji use and Emojis.EMOTICON_ARRAY, then flattened into a list of
 * GridItem values. The tab row scrolls the shared grid state to a section by finding that
 * section's header in the flattened list. Selection and search are handed back through the two
 * callbacks.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.entities.EmojiUse
import eu.pelnemex.conversations.utils.Emojis
import kotlinx.coroutines.launch
import nu.bi.moya.R

/**
 * The whole emoji set in one grid, a header per section (recently used first, when any), with a
 * row of section tabs that scroll to it and a search button (onSearch).
 */
@Composable
fun FullEmojiPicker(onEmojiSelected: (String) -> Unit, onSearch: () -> Unit) {
    // Titles are paired with the rows of EMOTICON_ARRAY by position. titles[i] therefore needs the
    // array to have at most six rows, in this category order.
    val titles = listOf(R.string.emoji_category_smileys, R.string.emoji_category_people, R.string.emoji_category_nature,
        R.string.emoji_category_food, R.string.emoji_category_activities, R.string.emoji_category_symbols).map { stringResource(it) }
    val recentTitle = stringResource(R.string.emoji_recent)
    // With no keys, remember builds the sections once while the picker stays in composition. Each
    // category's tab icon is the first emoji of its row.
    val sections = remember {
        // When nothing has been used yet, the recent section is left out entirely, so the tabs and
        // the grid begin with the first category.
        val recent = EmojiUse.get()
        (if (recent.isEmpty()) emptyList() else listOf(EmojiSection(recentTitle, "🕘", recent))) +
            Emojis.EMOTICON_ARRAY.mapIndexed { i, emojis -> EmojiSection(titles[i], emojis[0], emojis.toList()) }
    }
    // Each section becomes its header followed by its emoji; for example, a section of 3 emoji
    // adds 4 items. The list is recomputed only when sections changes.
    val items = remember(sections) { sections.flatMap { listOf(GridItem.Header(it.title)) + it.emojis.map(GridItem::Emoji) } }
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            sections.forEach { section ->
                Text(section.icon, Modifier.weight(1f).clickable {
                    // indexOf finds the header by data-class equality on its title. If two
                    // sections had the same title, both tabs would scroll to the first of them.
                    scope.launch { gridState.scrollToItem(items.indexOf(GridItem.Header(section.title))) }
                }.padding(8.dp), fontSize = 20.sp)
            }
            IconButton(onClick = onSearch) { Icon(Icons.Filled.Search, stringResource(R.string.search_emoji)) }
        }
        // Adaptive cells fit as many 44dp columns as the width allows; a 360dp wide grid, for
        // example, gets 8 columns.
        LazyVerticalGrid(GridCells.Adaptive(44.dp), Modifier.fillMaxSize(), gridState) {
            // Headers span the full line so that each section starts on a new row, while each
            // emoji takes one cell.
            items(items, span = { if (it is GridItem.Header) GridItemSpan(maxLineSpan) else GridItemSpan(1) }) { item ->
                when (item) {
                    is GridItem.Header -> Text(item.title, Modifier.padding(8.dp), style = MaterialTheme.typography.labelMedium)
                    is GridItem.Emoji -> Text(item.emoji, Modifier.clickable { onEmojiSelected(item.emoji) }.padding(8.dp), fontSize = 24.sp)
                }
            }
        }
    }
}
