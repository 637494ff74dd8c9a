/*
 * Wraps content in a CompositionLocalProvider, so every LocalAvatarSize read beneath it gets the
 * publish_avatar_size dimension for the current configuration.
 */
package eu.pelnemex.conversations.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.res.dimensionResource
import eu.pelnemex.conversations.ui.reported.LocalAvatarSize
import nu.bi.moya.R

/** Gives content the app's avatar size (publish_avatar_size) for its rows. */
@Composable
fun ProvideAvatarSize(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalAvatarSize provides dimensionResource(R.dimen.publish_avatar_size), content = content)
}
