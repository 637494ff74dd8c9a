/*
 * Renders a fixed-height rounded tile with an icon stacked above a label, both centered. Two
 * colors are picked from the enabled flag and the current Material color scheme: one fills the
 * tile, the other tints both icon and text. Click handling is attached only when enabled, so
 * onClick never fires on a disabled tile. The label is a string resource id, resolved during
 * composition.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A tile showing an icon above a label. Enabled tiles get a tinted primary background and react to
 * clicks; disabled tiles are dimmed and not clickable.
 */
@Composable
fun ProfileActionTile(
  modifier: Modifier,
  icon: ImageVector,
  label: Int,
  enabled: Boolean,
  onClick: () -> Unit,
) {
  // Faint fill rather than a solid block: primary at 12% alpha when enabled, onSurface at 6% when
  // disabled.
  val container: Color
  if (enabled) {
    container = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
  } else {
    container = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
  }
  // Shared by icon and label; disabled uses onSurface at 38% alpha.
  val content: Color
  if (enabled) {
    content = MaterialTheme.colorScheme.primary
  } else {
    content = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
  }
  // Order matters: the caller's modifier comes first, and clip precedes background so the fill
  // gets rounded corners. Clickable is added last so its ripple stays inside that shape.
  Box(
    modifier =
      modifier
        .height(64.dp)
        .clip(RoundedCornerShape(14.dp))
        .background(container, RectangleShape)
        .then(
          if (enabled) Modifier.clickable(onClick = onClick) else Modifier
        ),
    contentAlignment = Alignment.Center,
  ) {
    Column(
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = content,
      )
      Spacer(Modifier.height(4.dp))
      Text(
        text = stringResource(label),
        color = content,
        fontWeight = FontWeight.Medium,
        style = MaterialTheme.typography.labelMedium,
      )
    }
  }
}
