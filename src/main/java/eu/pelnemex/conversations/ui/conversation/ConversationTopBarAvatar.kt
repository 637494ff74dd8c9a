/*
 * Draws the round avatar in a conversation's top bar. The caller supplies a loader, and its
 * result, the name string and the colour derived from the name are each cached with remember so
 * recompositions neither reload the bitmap nor recompute the colour. The box carries a single
 * accessibility description. Its content falls back from the picture to the name's initial to an
 * empty coloured circle.
 */
package eu.pelnemex.conversations.ui.conversation

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.entities.Conversation
import eu.pelnemex.conversations.utils.UIHelper
import java.util.Locale
import nu.bi.moya.R

// The first commit's ConversationTopBarAvatarKt.java (decompiled, kept out of the build) in Kotlin:
// its calls name compiler-mangled Compose functions that Java source cannot call.

/**
 * Composable top-bar avatar for a conversation: a 44dp circle filled with a colour derived from
 * the name, showing the supplied bitmap, else the name's first letter, else nothing.
 */
@Composable
fun ConversationAvatar(conversation: Conversation, loadBitmap: () -> Bitmap?) {
    // avatar bitmap, reloaded when the conversation id or name changes; a null result is kept too,
    // and selects the letter fallback below.
    val bitmap = remember(conversation.uuid, conversation.name) { loadBitmap() }
    // toString() turns whatever conversation.name holds into a plain String. It uses the same keys
    // as the bitmap, so both refresh together when the conversation or its name changes.
    val name = remember(conversation.uuid, conversation.name) { conversation.name.toString() }
    // The background colour depends only on the name string.
    val color = remember(name) { Color(UIHelper.getColorForName(name, false)) }
    // The description is formatted from the same string as the initial. For example, the name
    // "design team" is inserted into the avatar_for_x text.
    val description = stringResource(R.string.avatar_for_x, name)
    // Clip before background so the fill is painted inside the circle; the children's semantics
    // are cleared so screen readers announce the description only.
    Box(
        Modifier.size(44.dp).clip(CircleShape).background(color).clearAndSetSemantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        // Example: a null bitmap with the name "design team" shows a white bold "D". A null bitmap
        // with an empty name leaves only the coloured circle.
        if (bitmap != null) {
            // The image repeats the 44dp size and circular clip, so the bitmap is drawn into the
            // same circle the parent box already clips to.
            Image(bitmap.asImageBitmap(), null, Modifier.size(44.dp).clip(CircleShape))
        } else if (name.isNotEmpty()) {
            // no picture: show the first letter of the name
            Text(name.take(1).uppercase(Locale.ROOT), color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}
