/*
 * Video quality choices keyed by stored strings. Anything unrecognised, including null, reads back
 * as Video360p, the lowest quality.
 */
package eu.pelnemex.conversations.ui.profile

/** The "video_compression" preference. */
enum class ProfileVideoCompression(val rawValue: String) {
    Video360p("360"),
    Video720p("720"),
    VideoOriginal("uncompressed");

    companion object {
        @JvmStatic
        fun fromRawValue(value: String?): ProfileVideoCompression = entries.firstOrNull { it.rawValue == value } ?: Video360p
    }
}
