/*
 * Holds one requested KYC data field; every property has a default, which gives a no-argument
 * constructor.
 */
package eu.pelnemex.conversations.binu.network.response

data class KycDataRequest(
    val name: String = "",
    val label: String = "",
    val reason: String = "",
    val required: Boolean = false
)
