/*
 * Renders one of two rows from label and value, and classId decides how colorsOrAction is read.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.runtime.Composable

class ProfileSubScreensLambda32(@JvmField val label: String, @JvmField val value: String, @JvmField val colorsOrAction: Any, changed: Int, @JvmField val classId: Int) : @Composable () -> Unit {
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // classId 0 needs an ExpandableInfoCardColors, and any other value needs a no-argument
        // callback; a value of the wrong type throws ClassCastException.
        when(classId) {
            0 -> {
                val colors = colorsOrAction as ExpandableInfoCardColors
                ExpandableInfoCard(label, value, colors)
            }
            else -> {
                val onClick = colorsOrAction as () -> Unit
                PersonalDetailsInfoRow(label, value, onClick)
            }
        }
    }
}
