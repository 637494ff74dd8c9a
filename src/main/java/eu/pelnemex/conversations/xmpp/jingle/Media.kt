/*
 * Lists the media a call can carry. of matches ignoring case, giving null for absent or unknown
 * values.
 */
package eu.pelnemex.conversations.xmpp.jingle

/** The media of a call (XEP-0167 description media). */
enum class Media {
    AUDIO,
    VIDEO;

    companion object {
        fun of(value: String?): Media? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
