/*
 * Ranks a contact's calls by its resources' disco features. Each online resource counts as VIDEO,
 * AUDIO or NONE, and the highest wins, because Capability's declaration order is the ranking.
 */
package eu.pelnemex.conversations.xmpp.jingle

import eu.pelnemex.conversations.entities.Contact

/** Which calls (XEP-0167 audio / video) a contact's online resources announce. */
object RtpCapability {
    enum class Capability { NONE, AUDIO, VIDEO }

    /** The best capability of any resource; with allowFallback an online resource of unknown features counts as AUDIO. */
    fun check(contact: Contact, allowFallback: Boolean): Capability {
        var best = Capability.NONE
        for (presence in contact.presences.presences.values) {
            val features = presence.serviceDiscoveryResult?.featureList
            val c = when {
                // A resource without a disco result counts only when allowFallback is set.
                features == null -> if (allowFallback) Capability.AUDIO else Capability.NONE
                "urn:xmpp:jingle:apps:rtp:video" in features -> Capability.VIDEO
                "urn:xmpp:jingle:apps:rtp:audio" in features -> Capability.AUDIO
                else -> Capability.NONE
            }
            // Example: a resource with just the audio feature and one with the video feature give
            // VIDEO; without the video one the result is AUDIO.
            if (c > best) best = c
        }
        return best
    }
}
