/*
 * Reads the chrome colours from the nearest LocalMoyaChromeColors provider during composition.
 */
package eu.pelnemex.conversations.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object MoyaThemeValues {
    val chromeColors: MoyaChromeColors
        @Composable @ReadOnlyComposable get() = LocalMoyaChromeColors.current
}
