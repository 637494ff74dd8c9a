/*
 * Draws a rounded, bordered reaction picker that holds one row of content. When `playing` is true,
 * the row starts with a play button and a thin divider. A weighted inner row then spreads the
 * quick-reaction emojis evenly, followed by a "+" button. The code keeps no state: the highlight
 * follows the caller's `selected` value, and each tap only forwards to a caller callback.
 */
package eu.pelnemex.conversations.ui.reactions

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.ui.theme.MoyaColors
import nu.bi.moya.R

/**
 * Draws a 44dp circular tap target that centres a 26dp play icon. The box is clipped before
 * `clickable`, so the touch feedback stays inside the circle.
 */
@Composable
fun PlayButton(onPlayClick: () -> Unit, playAndStopIconColor: Color) {
    // Play button
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .clickable { onPlayClick() },
        contentAlignment = Alignment.Center
    ) {
        // The string resource becomes the icon's content description, which gives screen readers a
        // label for the button.
        val playTranslation = stringResource(R.string.read_aloud)

        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = playTranslation,
            modifier = Modifier.size(26.dp),
            tint = playAndStopIconColor
        )
    }
}

/**
 * Has no state of its own. To move the highlight after `onReactionSelected` fires, the caller must
 * pass the new emoji back in as `selected`.
 */
@Composable
fun ReactionChooserContent(
    selected: String?,
    onReactionSelected: (String) -> Unit,
    onClick: () -> Unit,
    playing: Boolean,
    onPlayClick: () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(15.dp)
    val background = colorScheme.surface
    // The theme's `onSurface` colour is used at several alphas: 0.2 for the border, 0.25 for the
    // divider, 0.5 for the "+" sign, and full strength for the play icon.
    val buttonIconColor = colorScheme.onSurface

    // Padding comes after the border, so the 8dp sits inside the outline rather than around it.
    Column(
        modifier = Modifier
            .clip(shape)
            .background(color = background, shape = RectangleShape)
            .border(1.dp, buttonIconColor.copy(alpha = 0.2f), shape)
            .padding(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When `playing` is false, this whole section is skipped and the emoji row starts at
            // the left edge.
            if (playing) {
                PlayButton(onPlayClick, buttonIconColor)
                Spacer(modifier = Modifier.width(4.dp))
                // Vertical divider between the play button and the reactions
                Box(
                    modifier = Modifier
                        .width(1.dp)
                        .height(28.dp)
                        .background(buttonIconColor.copy(alpha = 0.25f), RectangleShape)
                )
                Spacer(modifier = Modifier.width(4.dp))
            }

            // A weight of 1 with fill set to true gives this row all the width the play section
            // leaves over. `SpaceEvenly` then spreads the emojis across that width.
            Row(
                modifier = Modifier.weight(1f, true),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each emoji is compared to `selected` by string equality. A null `selected`
                // matches nothing, and if the list held an emoji twice, both copies would be
                // highlighted.
                EmojiConstants.QUICK_REACTIONS.forEach { emoji ->
                    val isActive = emoji == selected
                    // The highlight is drawn before the padding, so it fills the whole 44dp
                    // circle. The padding is applied after `clickable`, so the full circle, and
                    // not just the glyph, responds to taps.
                    Text(
                        text = emoji,
                        modifier = Modifier
                            .size(44.dp)
                            .clip(CircleShape)
                            .then(
                                if (isActive) Modifier.background(
                                    MoyaColors.BinuGreen.copy(
                                        alpha = 0.2f
                                    ), CircleShape
                                ) else Modifier
                            )
                            .clickable { onReactionSelected(emoji) }
                            .padding(4.dp),
                        fontSize = 28.sp
                    )
                }

                // More emoji button
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(colorScheme.surfaceVariant, CircleShape)
                        .clickable { onClick() },
                    contentAlignment = Alignment.Center
                ) {
                    // The "+" sign is drawn at half alpha, which keeps it quieter than the emojis
                    // beside it.
                    Text(
                        text = "+",
                        color = buttonIconColor.copy(alpha = 0.5f),
                        fontSize = 20.sp
                    )
                }
            }
        }
    }
}
