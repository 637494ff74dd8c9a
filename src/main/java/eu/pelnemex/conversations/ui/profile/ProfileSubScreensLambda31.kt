/*
 * Draws a tappable section with a title row and an expand icon, and below it a detail text that
 * animates in and out as expanded changes. The section reads and flips the shared expanded state
 * itself, so anything else holding that MutableState sees each toggle. The detail body is handed
 * to ProfileSubScreensLambda40 with the detail text and its color.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore

/**
 * The three Long colors are packed Compose color values, decoded with the ULong Color constructor;
 * plain ARGB ints widened to Long would decode to other colors.
 */
class ProfileSubScreensLambda31(@JvmField val expanded: MutableState<Boolean>, @JvmField val title: String, @JvmField val titleColor: Long, @JvmField val iconColor: Long, @JvmField val detail: String, @JvmField val detailColor: Long) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Keyed on expanded so the click handler is built once per state holder and not again on
        // each recomposition; a tap flips expanded.
        val onClick = remember(expanded) { { expanded.value = !expanded.value } }
        // The padding is applied after clickable, so the padded area is also part of the tap
        // target.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(18.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A weight of 1 lets the title take all the width the icon leaves, which keeps the
                // icon at the row's end.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = Color(titleColor.toULong()),
                    style = MaterialTheme.typography.titleMedium
                )
                Icon(
                    Icons.Filled.ExpandMore,
                    contentDescription = null,
                    tint = Color(iconColor.toULong())
                )
            }
            // Qualified so the unscoped overload is used rather than the ColumnScope one
            androidx.compose.animation.AnimatedVisibility(
                visible = expanded.value,
                content = ProfileSubScreensLambda40(detailColor, detail)
            )
        }
    }
}
