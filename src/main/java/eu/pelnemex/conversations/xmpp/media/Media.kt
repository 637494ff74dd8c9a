/*
 * Decides which voice-note codecs can be sent to a contact by matching each codec's feature
 * against the disco features of all its online resources. Resources without a disco result add
 * nothing, and supportAny with no codecs given returns false.
 */
package eu.pelnemex.conversations.xmpp.media

import eu.pelnemex.conversations.entities.Contact

/** Voice-note codecs a contact's clients can play, each advertised as a disco#info feature. */
enum class Media(val feature: String) {
    AMR_NB("urn:xmpp:voice-note:amr-nb"),
    OPUS("urn:xmpp:voice-note:opus"),
}

/** The codecs any online resource of the contact advertises. */
val Contact.supportedMedia: Set<Media>
    get() = presences.presences.values.flatMap { it.serviceDiscoveryResult?.featureList.orEmpty() }
        .let { features -> Media.entries.filterTo(mutableSetOf()) { it.feature in features } }

fun Contact.supportAny(vararg media: Media): Boolean = media.any { it in supportedMedia }
