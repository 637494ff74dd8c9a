/*
 * Mutable answer for one data field; both properties start as null until set.
 */
package eu.pelnemex.conversations.binu.network.response

data class KycDataResponse(
    var name: String? = null,
    var granted: Boolean? = null
)
