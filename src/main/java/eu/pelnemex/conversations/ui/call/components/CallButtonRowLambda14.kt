/*
 * Replays a SecondaryCallButton call with its stored click action, icon, selected and enabled
 * state when Compose restarts its scope.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

class CallButtonRowLambda14(
    val onClick: Function0<Unit>,
    val iconRes: Int,
    val selected: Boolean,
    val enabled: Boolean,
    val `$changed`: Int,
    val `$changed1`: Int
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p1: Composer?, p2: Int) {
        // Only the first mask gets the forced bit and updateChangedFlags, while `$changed1` is
        // forwarded exactly as stored.
        val changedFlags = Updater.updateChangedFlags(`$changed` or 1)
        SecondaryCallButton(
            onClick, iconRes, selected, enabled, p1, changedFlags, `$changed1`)
    }
}
