/*
 * Consent card for a KYC request. The granted map holds one Boolean per requested item name, each
 * starting at true, and each row's switch reads and writes its own entry. The switch of a required
 * item is disabled, so that entry keeps its initial true. Each tap on either button calls onAccept
 * once, with a map keyed by every item name.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.binu.model.KycRequestParameters
import nu.bi.moya.R

/**
 * The popup's card (KycRequestPopupKtExternalSyntheticLambda1 kind 0): who asks and why, the
 * items with a toggle each (required items stay on), then Decline and Accept. Accept hands the
 * choices to onAccept; Decline answers every item as not granted.
 */
@Composable
fun KycRequestPopupScreen(parameters: KycRequestParameters, onAccept: (Map<String, Boolean?>) -> Unit) {
    val request = parameters.kycRequest
    // The map is built once, on first composition, and kept across recompositions, so toggles
    // survive redraws. It is snapshot state, so a write from a switch recomposes the rows that
    // read it. Items with the same name share one entry.
    val granted = remember { mutableStateMapOf<String, Boolean?>().apply { request.data.forEach { put(it.name, true) } } }
    Column(modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp)) {
        Text(
            stringResource(R.string.incoming_kyc_request, request.requester.name),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        if (request.reason.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(request.reason, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(12.dp))
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        // weight(1f, fill = false) lets the list take at most the height left after the header and
        // the buttons. It can also be shorter when there are few items, so a long list scrolls
        // while the buttons stay on screen.
        LazyColumn(modifier = Modifier.weight(1f, fill = false).fillMaxWidth()) {
            items(request.data) { item ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // An empty label falls back to the item's name.
                        Text(item.label.ifEmpty { item.name }, style = MaterialTheme.typography.bodyLarge)
                        if (item.reason.isNotEmpty()) Text(item.reason, style = MaterialTheme.typography.bodySmall)
                    }
                    // The ?: true covers a name that is not in the map.
                    Switch(
                        checked = granted[item.name] ?: true,
                        onCheckedChange = { granted[item.name] = it },
                        enabled = !item.required,
                    )
                }
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Spacer(Modifier.height(8.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = { onAccept(request.data.associate { it.name to false }) }) {
                Text(stringResource(R.string.decline))
            }
            // HashMap copies the state map, so the callback gets a plain map that later toggles
            // cannot change. Example: with items a (required) and b, and b switched off, Accept
            // gives {a=true, b=false} and Decline gives {a=false, b=false}.
            TextButton(onClick = { onAccept(HashMap(granted)) }) {
                Text(stringResource(R.string.kyc_accept))
            }
        }
    }
}
