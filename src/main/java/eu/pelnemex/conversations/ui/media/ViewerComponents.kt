/*
 * Holds shared composable pieces for viewer screens: an empty row content block and a white
 * back-arrow icon.
 */
package eu.pelnemex.conversations.ui.media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Row content that draws nothing
private val rowScopeLambda: @Composable RowScope.() -> Unit = {
}

/**
 * The icon has no content description, so accessibility services get no label from it.
 */
private val arrowBackIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        null,
        tint = Color.White,
    )
}
