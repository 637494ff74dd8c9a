package eu.pelnemex.conversations.utils

import java.util.zip.CRC32

/** Short checksums of text, e.g. the one an invite link carries. */
object Checksum {
    /** The CRC-32 of the text's UTF-8 bytes, in hex. */
    @JvmStatic
    fun quick(text: String): String = CRC32().apply { update(text.toByteArray()) }.value.toString(16)
}
