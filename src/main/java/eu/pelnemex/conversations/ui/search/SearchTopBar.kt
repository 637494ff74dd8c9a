/*
 * A top bar whose text field shows the hoisted query and reports each edit through onQueryChange,
 * with a back button that calls onNavigateUp. A focus requester attached to the field is asked for
 * focus once, after the bar first enters composition.
 */
package eu.pelnemex.conversations.ui.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/** The search screen's top bar: back, then the query field, focused when it opens. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTopBar(
    query: String,
    placeholder: String,
    onQueryChange: (String) -> Unit,
    onNavigateUp: () -> Unit,
    modifier: Modifier? = null,
) {
    // Remembered, so the same requester stays attached across recompositions.
    val focus = remember { FocusRequester() }
    TopAppBar(
        modifier = modifier ?: Modifier,
        navigationIcon = {
            IconButton(onClick = onNavigateUp) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
        },
        title = {
            TextField(query, onQueryChange, Modifier.focusRequester(focus), placeholder = { Text(placeholder) }, singleLine = true)
        },
    )
    // Keyed on Unit, the effect runs once on entry, not on every query change. It runs after
    // composition, when the requester is already attached to the field.
    LaunchedEffect(Unit) { focus.requestFocus() }
}
