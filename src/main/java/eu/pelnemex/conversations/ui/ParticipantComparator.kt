/*
 * Sorts participants by delegating every comparison to the supplied two-argument function.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.entities.MucOptions.User as Participant

class ParticipantComparator(private val compareKeys: (Participant, Participant) -> Int) : Comparator<Participant> {
    override fun compare(
        a: Participant,
        b: Participant,
    ): Int = compareKeys(a, b)
}
