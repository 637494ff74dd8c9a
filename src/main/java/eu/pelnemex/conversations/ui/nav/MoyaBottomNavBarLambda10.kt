/*
 * Stores every argument of one BottomNavItem_eZXB8xA call and, when invoked with a Composer, makes
 * that same call again on the given composer, so the item can be redrawn on its own.
 */
package eu.pelnemex.conversations.ui.nav

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

// Recomposes BottomNavItem with the arguments it was first called with.
class MoyaBottomNavBarLambda10(
    val label: String,
    val selected: Boolean,
    val showUnreadDot: Boolean,
    val selectedColor: Long,
    val unselectedColor: Long,
    val indicatorColor: Long,
    val modifier: Modifier,
    val enabled: Boolean,
    val highlighted: Boolean,
    val dotColor: Long,
    val onClick: Function0<Unit>,
    val icon: ComposableLambdaImpl,
    val changed: Int,
    val changed1: Int,
    val defaults: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * changedFlags is not read; the stored changed, changed1 and defaults drive the repeated call.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        // The lowest bit of changed is set before Updater.updateChangedFlags maps it, while
        // changed1 on the next line is mapped without adding that bit.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        val updateChangedFlags1 = Updater.updateChangedFlags(changed1)
        MoyaBottomNavBarKt.BottomNavItem_eZXB8xA(
            label, selected, showUnreadDot, selectedColor, unselectedColor, indicatorColor, modifier, enabled,
            highlighted, dotColor, onClick, icon, composer, updateChangedFlags, updateChangedFlags1, defaults
        )
    }
}
