package eu.pelnemex.conversations.ui.media

import eu.pelnemex.conversations.entities.Message

/**
 * A single item in the media grid with its resolved file and type.
 */
internal data class MediaGridItem(
    val message: Message,
    val absolutePath: String,
    val isVideo: Boolean,
)
