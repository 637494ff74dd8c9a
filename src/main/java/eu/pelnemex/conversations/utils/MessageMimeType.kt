package eu.pelnemex.conversations.utils

/** The kinds of attachment the chat shows in their own way, told apart by MIME type. */
enum class MessageMimeType {
    IMAGE, IMAGE_GIF, VIDEO, VCARD;

    companion object {
        /** Null for any other or no type; e.g. "text/x-vcard" is VCARD, "image/gif" is IMAGE_GIF. */
        @JvmStatic
        fun of(mime: String?): MessageMimeType? {
            val type = mime?.substringBefore(';')?.trim()?.lowercase() ?: return null
            return when {
                type == "image/gif" -> IMAGE_GIF
                type.startsWith("image/") -> IMAGE
                type.startsWith("video/") -> VIDEO
                type in listOf("text/vcard", "text/x-vcard", "text/directory") -> VCARD
                else -> null
            }
        }
    }
}
