/*
 * Holds the arguments of one DeliveryTick call so it can be made again with the same resource,
 * tint, stage and send time. Each invocation rebuilds that call with the Composer it is handed and
 * flags derived from the captured `$changed`.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/** Restart-scope block that re-invokes [DeliveryTick] with the captured arguments. */
class DeliveryTickLambda(
    private val `$tickRes`: Int,
    private val `$tint`: Int,
    private val `$stage`: PendingStage?,
    private val `$timeSent`: Long,
    private val `$changed`: Int,
    private val `$classId`: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        // Every branch, including else for any `$classId` outside 0 to 2, makes the same
        // DeliveryTick call with the same arguments, so the id does not change the outcome.
        when (`$classId`) {
            0 -> {
                // ORing 0x1 sets bit 0 of the flags before Updater.updateChangedFlags sees them,
                // whatever the first call passed; for example, a `$changed` of 6 becomes 7, and 7
                // stays 7.
                DeliveryTick(
                    `$tickRes`,
                    `$tint`,
                    `$stage`,
                    `$timeSent`,
                    composer,
                    Updater.updateChangedFlags(`$changed` or 0x1)
                )
            }

            1 -> {
                DeliveryTick(
                    `$tickRes`,
                    `$tint`,
                    `$stage`,
                    `$timeSent`,
                    composer,
                    Updater.updateChangedFlags(`$changed` or 0x1)
                )
            }

            2 -> {
                DeliveryTick(
                    `$tickRes`,
                    `$tint`,
                    `$stage`,
                    `$timeSent`,
                    composer,
                    Updater.updateChangedFlags(`$changed` or 0x1)
                )
            }

            else -> {
                DeliveryTick(
                    `$tickRes`,
                    `$tint`,
                    `$stage`,
                    `$timeSent`,
                    composer,
                    Updater.updateChangedFlags(`$changed` or 0x1)
                )
            }
        }
    }
}
