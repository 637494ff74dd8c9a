/*
 * Sorts a MIME type into one of four kinds or none. Extension properties map each kind, and none
 * as well, to a string resource and an icon.
 */
package eu.pelnemex.conversations.utils

import nu.bi.moya.R

/** The kinds of attachment the chat shows in their own way, told apart by MIME type. */
enum class MessageMimeType {
    IMAGE, IMAGE_GIF, VIDEO, VCARD;

    companion object {
        /** Null for any other or no type; e.g. "text/x-vcard" is VCARD, "image/gif" is IMAGE_GIF. */
        @JvmStatic
        fun of(mime: String?): MessageMimeType? {
            // Parameters and case are dropped first, so "IMAGE/GIF; x=1" becomes "image/gif"; a
            // null type gives null.
            val type = mime?.substringBefore(';')?.trim()?.lowercase() ?: return null
            return when {
                // The gif test must come before the general image/ prefix, or every gif would come
                // out as IMAGE.
                type == "image/gif" -> IMAGE_GIF
                type.startsWith("image/") -> IMAGE
                type.startsWith("video/") -> VIDEO
                type in listOf("text/vcard", "text/x-vcard", "text/directory") -> VCARD
                else -> null
            }
        }
    }
}

/** The word for a file of this kind (null: any other file), as in "Download %s". */
val MessageMimeType?.fileDescriptionString: Int
    get() = when (this) {
        MessageMimeType.IMAGE -> R.string.image
        MessageMimeType.IMAGE_GIF -> R.string.gif
        MessageMimeType.VIDEO -> R.string.video
        MessageMimeType.VCARD -> R.string.contact_card
        // A null receiver, which is what of() gives for any other type, still gets the generic
        // file word; the icon property below works the same way.
        null -> R.string.file
    }

/** The icon for a file of this kind (null: any other file). */
val MessageMimeType?.fileDisplayIcon: Int
    get() = when (this) {
        MessageMimeType.IMAGE, MessageMimeType.IMAGE_GIF -> R.drawable.ic_attach_photo
        MessageMimeType.VIDEO -> R.drawable.ic_attach_videocam
        MessageMimeType.VCARD -> R.drawable.ic_attach_contact
        null -> R.drawable.ic_attach_document
    }
