package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Horizontal rule between contact rows, indented by [leadInset] from the row's leading edge. */
@Composable
fun ContactRowDivider(modifier: Modifier = Modifier, leadInset: Dp = 72.dp) {
  // The padding is applied after the caller's modifier, so the start inset adds to any padding the
  // caller passed in.
  HorizontalDivider(
    modifier = modifier.padding(start = leadInset),
    color = MaterialTheme.colorScheme.outlineVariant,
  )
}
