/*
 * Three compression choices, each with its stored string and label. fromRawValue maps a stored
 * string back to a choice and gives Auto for null or any unknown value.
 */
package eu.pelnemex.conversations.ui.profile

import nu.bi.moya.R

/** The "picture_compression" preference. */
enum class ProfilePictureCompression(val rawValue: String, val labelResId: Int) {
    Never("never", R.string.profile_compression_never),
    Auto("auto", R.string.profile_compression_auto),
    Always("always", R.string.profile_compression_always);

    companion object {
        @JvmStatic
        fun fromRawValue(value: String?): ProfilePictureCompression = entries.firstOrNull { it.rawValue == value } ?: Auto
    }
}
