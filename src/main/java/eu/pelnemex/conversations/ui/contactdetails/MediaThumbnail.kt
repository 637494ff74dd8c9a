/*
 * Pairs a media message with its local file path and a video flag for preview tiles.
 */
package eu.pelnemex.conversations.ui.contactdetails

import eu.pelnemex.conversations.entities.Message

public data class MediaThumbnail(
    public val message: Message,
    public val absolutePath: String,
    public val isVideo: Boolean,
)
