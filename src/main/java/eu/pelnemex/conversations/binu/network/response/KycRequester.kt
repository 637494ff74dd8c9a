/*
 * Names the party making a KYC request; both fields default to empty strings.
 */
package eu.pelnemex.conversations.binu.network.response

data class KycRequester(
    @JvmField val name: String = "",
    @JvmField val id: String = ""
)
