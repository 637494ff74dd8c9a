/*
 * Draws one cell of fixed 60dp height: the given content centered in the space above, with a
 * horizontal divider underneath whose thickness marks emphasis.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class VerifyScreenLambda14(
  private val emphasized: Boolean,
  private val dividerColor: Color
) : @Composable (@Composable () -> Unit) -> Unit {
  @Composable
  override fun invoke(content: @Composable () -> Unit) {
    Column(
      modifier = Modifier
        .height(60.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The weighted box takes all the column height the divider leaves over, so the divider
      // always sits at the bottom of the 60dp cell.
      Box(
        modifier = Modifier
          .fillMaxWidth(1.0f)
          .weight(weight = 1.0f, fill = true),
        contentAlignment = Alignment.Center
      ) {
        content()
      }
      // 2dp when emphasized, otherwise 1dp, in whatever color the caller passed.
      HorizontalDivider(
        thickness = if (emphasized) 2.dp else 1.dp,
        color = dividerColor
      )
    }
  }
}
