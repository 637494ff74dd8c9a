/*
 * Wraps an icon draw as an object usable wherever a no-argument composable lambda is expected;
 * invoking it draws the stored drawable with its description and color.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** Draws the drawable [drawableId] as a 24dp icon tinted with [containerColor]. */
class MoyaTopBarLambda5(
  private val containerColor: Color,
  private val description: String,
  private val drawableId: Int,
) : @Composable () -> Unit {

  @Composable
  override fun invoke() {
    // Arguments are positional (painter, description, modifier, tint), so containerColor becomes
    // the icon's tint.
    Icon(painterResource(drawableId), description, Modifier.size(24.dp), containerColor)
  }
}
