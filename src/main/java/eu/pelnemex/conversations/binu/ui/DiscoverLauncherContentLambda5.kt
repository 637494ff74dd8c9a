/*
 * Keeps a dot's color and size for redrawing; the constructor's changed argument is not stored.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/**
 * Recomposition restart block for the dot indicator.
 */
class DiscoverLauncherContentLambda5(
    val size: Float,
    changed: Int,
    val color: Long,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // 49 has bit 0 set, which forces the dot to recompose.
        val updateChangedFlags = Updater.updateChangedFlags(49)
        Dot_CLU3JFs(color, size, composer, updateChangedFlags)
    }
}
