/*
 * Records which side asked for the added media and who sends each medium; media() keeps only the
 * distinct media and drops the senders.
 */
package eu.pelnemex.conversations.xmpp.jingle

/** Media one side asks to add to a running call (Jingle content-add), pending the other's answer. */
data class ContentAddition(val direction: Direction, val summary: Set<Summary>) {
    enum class Direction { OUTGOING, INCOMING }

    data class Summary(val media: Media, val senders: String)

    fun media(): Set<Media> = summary.map { it.media }.toSet()
}
