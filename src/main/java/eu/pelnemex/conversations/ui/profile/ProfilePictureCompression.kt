package eu.pelnemex.conversations.ui.profile

/** The "picture_compression" preference. */
enum class ProfilePictureCompression(val rawValue: String) {
    Never("never"),
    Auto("auto"),
    Always("always");

    companion object {
        @JvmStatic
        fun fromRawValue(value: String?): ProfilePictureCompression = entries.firstOrNull { it.rawValue == value } ?: Auto
    }
}
