package eu.pelnemex.conversations.ui.contactpicker

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

/** A contact row: avatar, name and a box ticking all its numbers; a tap opens the numbers to tick one by one. */
@Composable
fun AttachContactRow(
    contact: AttachContactItem,
    avatar: Bitmap?,
    expanded: Boolean,
    onToggleAll: () -> Unit,
    onToggleExpanded: () -> Unit,
    onToggleNumber: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onToggleExpanded).padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(contact.selectedNumbers.containsAll(contact.numbers), { onToggleAll() })
            avatar?.let { Image(it.asImageBitmap(), null, Modifier.size(40.dp).clip(CircleShape)) }
            Text(contact.displayName, Modifier.weight(1f).padding(horizontal = 12.dp), style = MaterialTheme.typography.bodyLarge)
            Icon(if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown, null)
        }
        if (expanded) {
            contact.numbers.forEach { number -> NumberRow(number, number in contact.selectedNumbers) { onToggleNumber(number, it) } }
        }
    }
}

/** One number of an opened contact row, with its own tick. */
@Composable
fun NumberRow(number: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange).padding(start = 56.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked, null)
        Text(number, style = MaterialTheme.typography.bodyMedium)
    }
}

/** A picked contact in the strip above the list; its close button takes it out again. */
@Composable
fun SelectedContactChip(contact: AttachContactItem, avatar: Bitmap?, onRemove: () -> Unit, modifier: Modifier = Modifier) {
    InputChip(
        selected = true, onClick = onRemove, label = { Text(contact.displayName) }, modifier = modifier.padding(horizontal = 4.dp),
        avatar = avatar?.let { { Image(it.asImageBitmap(), null, Modifier.size(24.dp).clip(CircleShape)) } },
        trailingIcon = { Icon(Icons.Filled.Close, stringResource(R.string.remove), Modifier.size(18.dp)) },
    )
}

/** The confirm button's tick (the body of the screen's one composable singleton). */
@Composable
fun AttachContactsConfirmIcon() {
    Icon(Icons.Filled.Check, stringResource(R.string.vcard_attach_contacts))
}
