/*
 * Replays a PrimaryCallButton call with its stored click action, icon resource, label, container
 * colour and size whenever Compose restarts that button's scope.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class CallButtonRowLambda13(
    val onClick: Function0<Unit>,
    val iconRes: Int,
    val label: String,
    val containerColor: Color,
    val size: Dp,
    `$changed`: Int
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p1: Composer?, p2: Int) {
        // The mask starts from the constant 1, the forced-recomposition bit.
        val changedFlags = Updater.updateChangedFlags(1)
        PrimaryCallButton(
            onClick, iconRes, label, containerColor, size, p1, changedFlags)
    }
}
