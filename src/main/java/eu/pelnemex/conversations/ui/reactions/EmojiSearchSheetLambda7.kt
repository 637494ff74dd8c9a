/*
 * Holds the arguments of one of three composable calls in untyped slots so the call can be
 * replayed later as a (Composer, Int) callback. Each secondary constructor fixes the variant tag
 * and which argument lands in which slot; invoke casts the slots back and passes changedFlags with
 * its lowest bit set through updateChangedFlags. Because slot order differs per variant, a
 * constructor and its when branch must be edited together.
 */
package eu.pelnemex.conversations.ui.reactions

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import eu.pelnemex.conversations.ui.common.MediaThumbnailImage
import eu.pelnemex.conversations.ui.conversation.SearchNavButton

// Shared restart lambda for three composables; the variant selects which one is called again.
class EmojiSearchSheetLambda7 private constructor(
    private val variant: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val flag: Boolean,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {

    /**
     * Variant 0 stores query first, onQueryChange second and onDismiss third; invoke then passes
     * third before second to SearchBar.
     */
    constructor(
        changed: Int,
        query: String,
        onDismiss: () -> Unit,
        onQueryChange: (String) -> Unit,
        autoFocus: Boolean,
    ) : this(0, query, onQueryChange, onDismiss, autoFocus, changed)

    constructor(
        uri: Uri,
        flag: Boolean,
        modifier: Modifier,
        contentScale: ContentScale,
        changed: Int,
    ) : this(1, uri, modifier, contentScale, flag, changed)

    /**
     * Variant 2 stores label first and the ImageVector second, the reverse of this constructor's
     * parameter order.
     */
    constructor(
        imageVector: ImageVector,
        label: String,
        flag: Boolean,
        onClick: () -> Unit,
        changed: Int,
    ) : this(2, label, imageVector, onClick, flag, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, force: Int) {
        when (variant) {
            0 -> SearchBar(
                updateChangedFlags(changedFlags or 1),
                composer,
                first as String,
                third as () -> Unit,
                second as (String) -> Unit,
                flag
            )
            1 -> MediaThumbnailImage(
                first as Uri,
                flag,
                second as Modifier,
                third as ContentScale,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
            else -> SearchNavButton(
                second as ImageVector,
                first as String,
                flag,
                third as () -> Unit,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
        }
    }
}
