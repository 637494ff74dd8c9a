/*
 * Draws a typing indicator: an optional avatar gutter, then an incoming-style bubble holding three
 * pulsing dots. A single infinite transition drives one phase value from 0 to 1. Each dot derives
 * its alpha from that shared phase with its own offset. TypingAvatar loads the avatar bitmap and
 * picks the circle colour once per sender name.
 */
package eu.pelnemex.conversations.ui.conversation.messages

import android.graphics.Bitmap
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.theme.resolveThemeColor
import eu.pelnemex.conversations.utils.UIHelper
import kotlin.math.abs
import nu.bi.moya.R

/**
 * Animated row of three dots in an incoming-style bubble.
 * When [avatarEnabled] is true it is preceded by an avatar gutter: the sender's avatar
 * when [withAvatar] is true, or a blank space of the same width when it's false.
 */
@Composable
fun TypingDotsBubble(
	loadAvatar: () -> Bitmap?,
	fromName: String,
	withAvatar: Boolean,
	avatarEnabled: Boolean,
	modifier: Modifier = Modifier,
) {
	val context = LocalContext.current
	// With no keys, the theme attribute is resolved only once while this call stays in
	// composition.
	val bubbleColor = remember {
		resolveThemeColor(context, R.attr.color_background_item, Color.White)
	}
	val dotColor = MaterialTheme.colorScheme.onSurfaceVariant

	val transition = rememberInfiniteTransition(label = "typing")
	// Restart mode with linear easing makes the phase a sawtooth that climbs from 0 to 1 over 1200
	// ms and then jumps back to 0.
	val phase by transition.animateFloat(
		initialValue = 0f,
		targetValue = 1f,
		animationSpec = infiniteRepeatable(
			animation = tween(1200, easing = LinearEasing),
			repeatMode = RepeatMode.Restart,
		),
		label = "typing-phase",
	)

	Row(
		modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
		verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
	) {
		// Avatar gutter: the avatar itself, or a blank space of the same width.
		if (avatarEnabled) {
			if (withAvatar) {
				TypingAvatar(loadAvatar, fromName)
			} else {
				// The 40 dp width matches TypingAvatar's size, so the bubble lines up the same way
				// whether or not the avatar is drawn.
				Spacer(Modifier.width(40.dp))
			}
			Spacer(Modifier.width(6.dp))
		}
		Box(
			modifier = Modifier
				.clip(RoundedCornerShape(topStart = 2.dp, topEnd = 8.dp, bottomStart = 8.dp, bottomEnd = 8.dp))
				.background(bubbleColor)
				.padding(horizontal = 14.dp, vertical = 12.dp),
		) {
			Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
				repeat(3) { i ->
					if (i > 0) Spacer(Modifier.width(4.dp))
					// Stagger each dot across the same repeating phase rather than animating
					// independently, so they read as one continuous "..." pulse.
					val offsetPhase = (phase + i * 0.18f) % 1f
					// The formula is a triangle wave, so alpha is 0.25 at offsetPhase 0 or 1 and
					// peaks at 0.95 at 0.5. For example, the third dot at phase 0.9 gets (0.9 +
					// 0.36) % 1 = 0.26, then |0.52 − 1| = 0.48, so alpha = 0.25 + 0.7 × 0.52 =
					// 0.614.
					val alpha = 0.25f + 0.7f * (1f - abs(offsetPhase * 2f - 1f))
					Box(
						modifier = Modifier
							.size(7.dp)
							.clip(CircleShape)
							.background(dotColor.copy(alpha = alpha)),
					)
				}
			}
		}
	}
}

@Composable
fun TypingAvatar(loadAvatar: () -> Bitmap?, fromName: String) {
	// Keyed on fromName, loadAvatar runs once per name rather than on each recomposition, so a new
	// lambda for the same name does not reload the bitmap.
	val avatar = remember(fromName) { loadAvatar() }
	// The same name always maps to the same remembered colour, which shows behind the image or on
	// its own.
	val avatarColor = remember(fromName) { Color(UIHelper.getColorForName(fromName, false)) }
	// The description is attached to the Box through semantics, and the inner Image passes null,
	// so the avatar is described only once.
	val description = stringResource(R.string.avatar_for_x, fromName)

	Box(
		modifier = Modifier
			.size(40.dp)
			.clip(CircleShape)
			.background(avatarColor)
			.semantics { contentDescription = description },
		contentAlignment = androidx.compose.ui.Alignment.Center,
	) {
		// Without a bitmap the circle shows only the name-derived colour.
		if (avatar != null) {
			Image(
				bitmap = avatar.asImageBitmap(),
				contentDescription = null,
				modifier = Modifier.size(40.dp).clip(CircleShape),
			)
		}
	}
}
