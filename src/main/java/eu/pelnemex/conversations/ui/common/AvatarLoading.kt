/*
 * Supplies an avatar bitmap for a composable. It starts from an optional synchronous source and,
 * if that yields nothing, fills in from a suspend loader run on the IO dispatcher.
 */
package eu.pelnemex.conversations.ui.common

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import eu.pelnemex.conversations.entities.ListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun rememberAvatarBitmap(
    item: ListItem,
    instant: (() -> Bitmap?)? = null,
    loader: suspend () -> Bitmap?,
): Bitmap? {
    // Keyed on item, so a new item discards the old bitmap and calls instant again.
    val bitmap = remember(item) {
        mutableStateOf(instant?.invoke())
    }
    // Also keyed on item. The load is skipped when instant already produced a bitmap, and the
    // state write recomposes callers with the loaded value.
    LaunchedEffect(item) {
        if (bitmap.value == null) {
            bitmap.value = withContext(Dispatchers.IO) { loader() }
        }
    }
    return bitmap.value
}
