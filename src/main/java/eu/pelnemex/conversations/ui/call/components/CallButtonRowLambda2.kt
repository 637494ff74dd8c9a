/*
 * Restarts one of three call action rows that each take only the callbacks object. A single class
 * therefore serves all three, and invoke switches on the stored classId.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks

// classId picks the action row to recompose: 0 incoming, 1 error retry, else declined or busy.
class CallButtonRowLambda2(
    val callbacks: CallScreenCallbacks,
    val `$changed`: Int,
    val classId: Int
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p1: Composer?, p2: Int) {
        when (classId) {
            // Each branch sets the lowest bit of `$changed`, which Compose reads as a forced
            // recomposition, before applying updateChangedFlags.
            0 -> IncomingCallActions(callbacks, p1, Updater.updateChangedFlags(`$changed` or 1))
            1 -> ErrorRetryActions(callbacks, p1, Updater.updateChangedFlags(`$changed` or 1))
            else -> DeclinedOrBusyActions(callbacks, p1, Updater.updateChangedFlags(`$changed` or 1))
        }
    }
}
