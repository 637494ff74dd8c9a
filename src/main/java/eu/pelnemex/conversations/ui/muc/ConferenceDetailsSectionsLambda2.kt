/*
 * A composable function object with two modes, chosen by an integer tag that one of two public
 * constructors sets. In mode 0 it draws a conference header: a round avatar, the name on one line,
 * an edit button for owners, and, in advanced mode, extra lines for the account, the room type and
 * archive support. In mode 1 it passes the same state, bitmap and callbacks to GroupHeaderSection.
 * The tag, state and callbacks are fixed when the object is built, and each composition reads them
 * again.
 */
package eu.pelnemex.conversations.ui.muc

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nu.bi.moya.R

// classId 0 draws the group header content, classId 1 recomposes GroupHeaderSection
class ConferenceDetailsSectionsLambda2 private constructor(
    private val classId: Int,
    private val state: ConferenceDetailsUiState,
    private val bitmap: Bitmap?,
    private val onClick: () -> Unit,
    private val onIconClick: () -> Unit
) : @Composable () -> Unit {
    /**
     * Builds an object in the header-drawing mode (tag 0).
     */
    constructor(
        state: ConferenceDetailsUiState,
        bitmap: Bitmap?,
        function: () -> Unit,
        function1: () -> Unit
    ) : this(0, state, bitmap, function, function1)

    /**
     * Builds an object in the delegating mode (tag 1). The trailing Int only gives this overload a
     * different signature and is never stored.
     */
    constructor(
        state: ConferenceDetailsUiState,
        bitmap: Bitmap?,
        function: () -> Unit,
        function1: () -> Unit,
        i: Int
    ) : this(1, state, bitmap, function, function1)

    @Composable
    override fun invoke() {
        // Any tag other than 0 goes to the delegating branch.
        when (classId) {
            0 -> {
                val name = state.name
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // When there is no bitmap, a 48dp circle in the surface colour takes its
                    // place, so the name keeps its position and a tap on the avatar area still
                    // reaches onClick.
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = name,
                            modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                                .clickable(onClick = onClick),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.surface)
                                .clickable(onClick = onClick)
                        )
                    }
                    Spacer(Modifier.width(16.dp))
                    val titleMedium = MaterialTheme.typography.titleMedium
                    val onSurface = MaterialTheme.colorScheme.onSurface
                    // weight(1f, fill = true) lets the name take the width left after the avatar,
                    // spacer and edit button, and maxLines = 1 keeps a long name from wrapping and
                    // pushing the button out.
                    Text(
                        text = name,
                        modifier = Modifier.weight(1.0f, true),
                        color = onSurface,
                        maxLines = 1,
                        style = titleMedium
                    )
                    // Only owners get the edit button. isAdmin alone does not show it.
                    if (state.isOwner) {
                        IconButton(onClick = onIconClick) {
                            Icon(imageVector = Icons.Filled.Edit, contentDescription = null)
                        }
                    }
                }
                // These lines are emitted after the Row closes, so in the caller's layout they
                // stack below the avatar and name instead of sitting beside them.
                if (state.advancedMode) {
                    Spacer(Modifier.height(12.dp))
                    val accountLabel = state.accountLabel
                    Text(
                        text = accountLabel,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // conferenceTypeLabel is a string resource id, and it is resolved here.
                    Text(
                        text = stringResource(state.conferenceTypeLabel),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The weighted label fills the row, which pushes the status text to the right
                    // edge.
                    Row(modifier = Modifier.fillMaxWidth(1.0f)) {
                        Text(
                            text = stringResource(R.string.server_info_mam),
                            modifier = Modifier.weight(1.0f, true),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = stringResource(R.string.server_info_unavailable),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            else -> {
                GroupHeaderSection(state, bitmap, onClick, onIconClick)
            }
        }
    }
}
