/*
 * Holds avatar metadata, namely byte size, type, URL and dimensions, each defaulting to zero or
 * empty.
 */
package eu.pelnemex.conversations.binu.network.response

data class AvatarInfo(
    val bytes: Long = 0,
    val type: String = "",
    val url: String = "",
    val height: Long = 0,
    val width: Long = 0
)
