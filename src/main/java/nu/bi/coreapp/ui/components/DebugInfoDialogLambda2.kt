/*
 * Shows a debug text string in a full-width column whose height is capped at 60% of the given
 * height and scrolls vertically when the text is longer.
 */
package nu.bi.coreapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Scrollable monospace text, at most 60% of [maxHeight] tall.
 */
class DebugInfoDialogLambda2(
    private val maxHeight: Float,
    private val debugInfo: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only a maximum is set: with maxHeight 800 the cap is 480.dp, and shorter text keeps its
        // natural height. maxHeight is treated as a dp count. verticalScroll comes after heightIn
        // so that the capped box scrolls. rememberScrollState keeps the scroll position across
        // recompositions.
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .heightIn(
                    max = (maxHeight * .6f).dp
                )
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A monospace font with a 16sp line height on 12sp text keeps columns of the debug
            // output aligned. The black colour is fixed and does not follow the theme.
            Text(
                text = debugInfo,
                fontSize = 12.sp,
                color = Color.Black,
                lineHeight = 16.sp,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
