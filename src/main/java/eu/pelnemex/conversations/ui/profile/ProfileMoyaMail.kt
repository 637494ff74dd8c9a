/*
 * Composables that show the user's own mail address with a copy button and an explanatory card
 * below it. ProfileMoyaMailSection places the row and then the note with no container of its own,
 * so the caller's layout decides how they stack. The row only reports taps through onClick, and
 * whatever happens on a tap is decided by whoever supplies that callback. The note card takes its
 * colours from MoyaColors rather than the Material colour scheme.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.theme.MoyaColors
import nu.bi.moya.R

// The own e-mail address with a copy button, and its note card: the Kotlin form of the lowered
// ProfileMoyaMailKt.java (with its ProfileMoyaMailRecomposer and ComposableSingletons holders).

/** Mail row followed by its note card. */
@Composable
fun ProfileMoyaMailSection(text: String, onClick: () -> Unit) {
    // Both children are emitted straight into the caller's layout. Inside a Column they stack, but
    // inside a Row they would sit side by side.
    ProfileMoyaMailRow(text, onClick)
    ProfileMoyaMailNote()
}

/** Row with a label over the mail text and a trailing icon button that calls onClick. */
@Composable
fun ProfileMoyaMailRow(text: String, onClick: () -> Unit) {
    // The 18dp horizontal padding equals the note card's outer side padding, so the label's left
    // edge lines up with the card's edge.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 lets the text take the width left after the button, so long addresses do not
        // push the button out.
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.profile_moya_mail_label), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(2.dp))
            Text(text, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
        }
        // The button only forwards the tap to onClick. Nothing in this row touches the clipboard.
        IconButton(onClick = onClick) {
            Icon(Icons.Filled.ContentCopy, contentDescription = stringResource(R.string.copy))
        }
    }
}

/** Card shown beneath the mail row. */
@Composable
fun ProfileMoyaMailNote() {
    // The 4dp top padding keeps the card close to the row above it, while the 18dp bottom padding
    // separates it from what follows.
    Card(
        modifier = Modifier.fillMaxWidth().padding(start = 18.dp, top = 4.dp, end = 18.dp, bottom = 18.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MoyaColors.FaqCardBackground),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(18.dp)) {
            Text(stringResource(R.string.profile_moya_mail_note_title), fontWeight = FontWeight.Bold, color = MoyaColors.Green900, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(6.dp))
            // The body uses the title's green at 82% alpha, which gives a softer shade under the
            // bold title.
            Text(stringResource(R.string.profile_moya_mail_note_body), color = MoyaColors.Green900.copy(alpha = 0.82f), style = MaterialTheme.typography.bodyMedium)
        }
    }
}
