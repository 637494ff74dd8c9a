package eu.pelnemex.conversations.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.binu.model.KycRequestParameters
import nu.bi.moya.R

/**
 * Shows who asks for which data and why, with a toggle per item (required items stay on), and
 * hands the choices to onAccept.
 */
@Composable
fun KycRequestPopupScreen(parameters: KycRequestParameters, onAccept: (Map<String, Boolean?>) -> Unit) {
    val request = parameters.kycRequest
    val granted = remember { mutableStateMapOf<String, Boolean?>().apply { request.data.forEach { put(it.name, true) } } }
    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.kyc_request_title, request.requester.name), style = MaterialTheme.typography.titleLarge)
        Text(request.reason, style = MaterialTheme.typography.bodyMedium)
        request.data.forEach { item ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(item.label.ifEmpty { item.name }, style = MaterialTheme.typography.bodyLarge)
                    if (item.reason.isNotEmpty()) Text(item.reason, style = MaterialTheme.typography.bodySmall)
                }
                Switch(
                    checked = granted[item.name] ?: true,
                    onCheckedChange = { granted[item.name] = it },
                    enabled = !item.required,
                )
            }
        }
        Button(onClick = { onAccept(HashMap(granted)) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.kyc_accept))
        }
    }
}
