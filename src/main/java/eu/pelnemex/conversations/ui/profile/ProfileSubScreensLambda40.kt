/*
 * Content revealed by AnimatedVisibility: the detail text in the theme's bodyMedium style, tinted
 * by the stored color. The scope parameter is not used.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ProfileSubScreensLambda40(@JvmField val color: Long, @JvmField val text: String) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The 12 dp top padding keeps the text apart from the title row above it when
        // ProfileSubScreensLambda31 reveals it.
        Text(
            text = text,
            modifier = Modifier.padding(top = 12.dp),
            color = Color(color.toULong()),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
