package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** A centred header and a line under it, for a screen with nothing to show. */
@Composable
fun EmptyStatePlaceholder(header: String, modifier: Modifier = Modifier, subheader: String? = null) {
    Column(modifier.fillMaxSize().padding(32.dp), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(header, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        if (subheader != null) {
            Text(subheader, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        }
    }
}
