/*
 * Draws the contents of one of several buttons inside a Compose Row, picking which one from the
 * integer fixed at construction. Each call to invoke is one composition pass. It emits only the
 * Icon and Text nodes of the chosen branch into the caller's RowScope, so the surrounding button
 * supplies layout and click handling.
 */
package nu.bi.coreapp.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.ui.signup.ButtonTextSize
import nu.bi.moya.R

/**
 * Row content of several buttons; [classId] selects which button's content is drawn.
 */
class ComposableSingletonsErrorViewKtLambda0(private val classId: Int) : @Composable RowScope.() -> Unit {
    /**
     * Implements the RowScope receiver function type, so the receiver arrives as the scope
     * parameter; being composable lets stringResource and MaterialTheme be read here.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        // 0 draws the retry label, 1 the back arrow with label, 2 the edit-number label and 3
        // "Copy"; any other value, negatives included, falls through to "Close".
        when (classId) {
            0 -> Text(stringResource(R.string.button_retry))
            1 -> {
                // A null contentDescription marks the arrow as decorative, leaving the following
                // text as the readable label.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Kotlin's uppercase() is locale-invariant, so the capitals do not vary with the
                // device locale.
                Text(
                    text = stringResource(R.string.back).uppercase(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = ButtonTextSize
                )
            }
            // Uses a fixed 12sp size here, unlike branch 1, which takes the shared ButtonTextSize.
            2 -> Text(
                text = stringResource(R.string.edit_number).uppercase(),
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Branches 3 and else use literal strings rather than resources, so they are not
            // localized.
            3 -> Text(
                text = "Copy",
                color = Color(0xFF005BDA),
            )
            else -> Text(
                text = "Close",
                color = Color(0xFF005BDA),
            )
        }
    }
}
