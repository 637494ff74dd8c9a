/*
 * Compose rows for a search result list: a section header, a contact row and a message row. The
 * message row bolds every case-insensitive occurrence of each query word in the body. It then
 * shows the body under the chat's name.
 */
package eu.pelnemex.conversations.ui.search

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.entities.SearchResultItem

@Composable
fun SearchSectionHeader(title: String) {
    Text(
        title,
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall,
    )
}

/** A roster contact found by name or address. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SearchContactRow(item: SearchResultItem, onOpenContact: () -> Unit, onOpenMessage: () -> Unit) {
    // An item without a contact emits nothing at all, not even an empty row.
    val contact = item.contact ?: return
    Column(Modifier.fillMaxWidth().combinedClickable(onClick = onOpenContact, onLongClick = onOpenMessage).padding(16.dp, 10.dp)) {
        Text(contact.displayName, fontWeight = FontWeight.Bold)
        Text(contact.jid.toString(), style = MaterialTheme.typography.bodySmall)
    }
}

/** A message hit: its chat's name, then the body with the words of query in bold. */
@Composable
fun SearchMessageRow(item: SearchResultItem, query: List<String>, onOpenMessage: () -> Unit) {
    val body = item.message?.body.orEmpty()
    // Entries are split on single spaces and blank pieces are dropped, so ["hello world", " "]
    // gives ["hello", "world"].
    val words = query.flatMap { it.split(' ') }.filter { it.isNotBlank() }
    val text = buildAnnotatedString {
        append(body)
        for (word in words) {
            // Each search resumes after the last match, so matches of one word never overlap: "aa"
            // in "aaaa" bolds 0–2 and 2–4. Matches of different words may overlap, and both stay
            // bold.
            var i = body.indexOf(word, ignoreCase = true)
            while (i >= 0) {
                addStyle(SpanStyle(fontWeight = FontWeight.Bold), i, i + word.length)
                i = body.indexOf(word, i + word.length, ignoreCase = true)
            }
        }
    }
    Column(Modifier.fillMaxWidth().combinedClickable(onClick = onOpenMessage).padding(16.dp, 10.dp)) {
        // Only a Conversation supplies a name; any other conversational gets an empty bold line.
        Text((item.conversational as? Conversation)?.name?.toString().orEmpty(), fontWeight = FontWeight.Bold)
        // Past three lines the body is cut with an ellipsis, so a match further down stays hidden.
        Text(text, maxLines = 3, overflow = TextOverflow.Ellipsis)
    }
}
