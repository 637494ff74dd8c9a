/*
 * Keeps the arguments of one PainterBottomNavItem_y_zI9Q8 call and repeats that call on whatever
 * Composer it is invoked with, so the painter-based item can be redrawn by itself. Unlike the
 * icon-slot variant, it carries one changed word, no highlighted flag and a painter factory
 * instead of a ComposableLambdaImpl.
 */
package eu.pelnemex.conversations.ui.nav

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

// Recomposes PainterBottomNavItem with the arguments it was first called with.
class MoyaBottomNavBarLambda9(
    val label: String,
    val selected: Boolean,
    val showUnreadDot: Boolean,
    val selectedColor: Long,
    val unselectedColor: Long,
    val indicatorColor: Long,
    val modifier: Modifier,
    val enabled: Boolean,
    val dotColor: Long,
    val onClick: Function0<Unit>,
    val painter: Function2<Composer, Int, Any?>,
    val changed: Int,
    val defaults: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        // changedFlags is ignored; changed gets its lowest bit set before mapping, and defaults
        // passes through unchanged.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        MoyaBottomNavBarKt.PainterBottomNavItem_y_zI9Q8(
            label, selected, showUnreadDot, selectedColor, unselectedColor, indicatorColor, modifier, enabled,
            dotColor, onClick, painter, composer, updateChangedFlags, defaults
        )
    }
}
