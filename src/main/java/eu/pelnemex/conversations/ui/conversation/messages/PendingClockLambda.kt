/*
 * Captures a pending stage and send time so PendingClock_RPmYEkk can be called again with a given
 * Composer and the captured change flags with bit 0 set.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

class PendingClockLambda(
    private val `$stage`: PendingStage?,
    private val `$timeSent`: Long,
    private val `$changed`: Int,
    private val `$classId`: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // Both branches make the identical call, so a `$classId` of 0 and any other value give the
        // same result.
        when (`$classId`) {
            0 -> {
                PendingClock_RPmYEkk(
                    `$stage`, `$timeSent`, composer,
                    Updater.updateChangedFlags(`$changed` or 0x1)
                )
            }

            else -> {
                PendingClock_RPmYEkk(
                    `$stage`, `$timeSent`, composer,
                    Updater.updateChangedFlags(`$changed` or 0x1)
                )
            }
        }
    }
}
