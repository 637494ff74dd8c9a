/*
 * Wraps a composable call as a two-argument function. The first argument must be the Composer and
 * the second is ignored. classId 0 draws ParticipantAvatar, and any other value draws
 * ParticipantInitialCircle.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

class EmailDetailActivityLambda8(val participant: EmailParticipant, changed: Int, val classId: Int) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(any: Any?, any2: Any?): Any? {
        val composer = any as Composer
        when (classId) {
            0 -> ParticipantAvatar(participant, composer, Updater.updateChangedFlags(1))
            else -> ParticipantInitialCircle(participant, composer, Updater.updateChangedFlags(1))
        }
        return Unit
    }
}
