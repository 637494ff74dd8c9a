/*
 * Gives the file-chip icons names of their own, so callers use these instead of naming Material
 * icons directly.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.FolderZip
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of file chips: an archive, any other document. */
object FileMessageIcons {
    /**
     * Each getter returns the Material icon on every access; nothing is stored in the object.
     */
    val Zip: ImageVector get() = Icons.Filled.FolderZip
    val Document: ImageVector get() = Icons.Filled.Description
}
