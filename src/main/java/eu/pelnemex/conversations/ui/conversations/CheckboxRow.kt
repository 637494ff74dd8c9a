package eu.pelnemex.conversations.ui.conversations

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A labelled checkbox for a "true"/"false" value; toggling hands on the new value as text. */
@Composable
fun CheckboxRow(label: String, value: String, enabled: Boolean, onChange: (String) -> Unit) {
    val checked = value.toBoolean()
    Row(
        Modifier.fillMaxWidth().toggleable(checked, enabled) { onChange(it.toString()) }.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked, null, enabled = enabled)
        Text(label)
    }
}
