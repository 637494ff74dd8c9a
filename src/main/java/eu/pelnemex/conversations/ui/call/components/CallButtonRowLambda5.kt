/*
 * Restarts either IncomingContentAddActions or MicrophoneButton, both of which need a callbacks
 * object and an enabled flag. The private constructor records which one through classId, and
 * invoke dispatches on that value.
 */
package eu.pelnemex.conversations.ui.call.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import eu.pelnemex.conversations.ui.call.CallScreenCallbacks

// classId 0 recomposes IncomingContentAddActions, otherwise MicrophoneButton.
class CallButtonRowLambda5 private constructor(
    val classId: Int,
    val callbacks: CallScreenCallbacks,
    val enabled: Boolean,
    val `$changed`: Int
) : Function2<Composer?, Int, Unit> {

    /**
     * Putting callbacks first selects classId 0. For example, CallButtonRowLambda5(callbacks,
     * true, 0) later replays IncomingContentAddActions with enabled true.
     */
    constructor(callbacks: CallScreenCallbacks, enabled: Boolean, `$changed`: Int) :
        this(0, callbacks, enabled, `$changed`)

    /**
     * Putting enabled first selects classId 1, so invoke falls through to MicrophoneButton.
     */
    constructor(enabled: Boolean, callbacks: CallScreenCallbacks, `$changed`: Int) :
        this(1, callbacks, enabled, `$changed`)

    public override fun invoke(p1: Composer?, p2: Int) {
        when (classId) {
            // Both targets take the flags and composer before callbacks and enabled, which is the
            // reverse of the constructors' order.
            0 -> IncomingContentAddActions(Updater.updateChangedFlags(`$changed` or 1), p1, callbacks, enabled)
            else -> MicrophoneButton(Updater.updateChangedFlags(`$changed` or 1), p1, callbacks, enabled)
        }
    }
}
