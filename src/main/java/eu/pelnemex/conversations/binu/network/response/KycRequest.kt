/*
 * Describes a KYC request with its requester, timing and requested fields; @JvmField exposes each
 * property as a plain Java field.
 */
package eu.pelnemex.conversations.binu.network.response

data class KycRequest(
    @JvmField val requestId: String = "",
    @JvmField val reason: String = "",
    @JvmField val requester: KycRequester = KycRequester(),
    @JvmField val timestamp: Long = 0L,
    @JvmField val expiry: Long = 0L,
    @JvmField val subject: String? = null,
    @JvmField val data: List<KycDataRequest> = emptyList()
)
