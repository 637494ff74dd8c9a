/*
 * Picks a Material 3 colour scheme from the dark-mode and dynamic-colour flags, then wraps the
 * given content in MaterialTheme with that scheme.
 */
package eu.pelnemex.conversations.ui

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Material theme for the popups: dark or light, with the wallpaper's colours where dynamicColor
 * is asked for and the system has them.
 */
@Composable
fun AppTheme(isDarkMode: Boolean, dynamicColor: Boolean, content: @Composable () -> Unit) {
    val colorScheme = when {
        // Dynamic schemes need API level S or higher. Below it, or with dynamicColor false, the
        // fixed schemes apply: dynamicColor true on API 30 in dark mode gives darkColorScheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (isDarkMode) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        isDarkMode -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
