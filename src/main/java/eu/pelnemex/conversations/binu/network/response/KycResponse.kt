/*
 * Mutable reply identified by request id, with a nullable list of per-field answers.
 */
package eu.pelnemex.conversations.binu.network.response

data class KycResponse(
    var requestId: String = "",
    var timestamp: Long = 0L,
    var data: List<KycDataResponse>? = null
)
