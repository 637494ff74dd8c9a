package eu.pelnemex.conversations.ui.conversation

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.entities.TransferablePlaceholder
import eu.pelnemex.conversations.http.HttpDownloadConnection
import eu.pelnemex.conversations.utils.MessageUtils

/**
 * Encrypted or undecryptable messages are never shareable; files that are not available locally
 * are shareable only as plain text.
 */
internal fun isMessageShareable(message: Message): Boolean {
    val enc = message.encryption
    if (enc == Message.ENCRYPTION_DECRYPTION_FAILED || enc == Message.ENCRYPTION_PGP) return false

    val transferable = message.transferable
    val isPlaceholder = transferable is TransferablePlaceholder
    val isPendingDownload = message.status == Message.STATUS_RECEIVED && transferable is HttpDownloadConnection

    // Files that are not available locally can only be shared when the message is plain text.
    if (!message.isFileOrImage || isPlaceholder || isPendingDownload || message.mimeType == "audio/amr-wb") {
        val downloadable = message.treatAsDownloadable() || MessageUtils.unInitiatedButKnownSize(message)
        // Rejects anything that is not text, and text that still stands for something to download.
        if (message.type != Message.TYPE_TEXT || downloadable) return false
    }

    return true
}

/**
 * Only plain, readable text is copyable: status lines, files, images, geo URIs, PGP or failed
 * decryption, and pending downloads are all excluded.
 */
internal fun isMessageCopyable(message: Message): Boolean {
    val t = message.type

    if (t == Message.TYPE_STATUS) return false

    if (message.isFileOrImage || message.isGeoUri) return false

    val enc = message.encryption
    if (enc == Message.ENCRYPTION_PGP || enc == Message.ENCRYPTION_DECRYPTION_FAILED) return false

    if (message.treatAsDownloadable() || MessageUtils.unInitiatedButKnownSize(message)) return false

    return true
}
