/*
 * Picks seconds, minutes or hours by size and formats the count with the matching plural resource.
 */
package eu.pelnemex.conversations.utils

import android.content.Context
import nu.bi.moya.R

/** A duration in words, rounded up to whole seconds, minutes or hours. */
object TimeFrameUtils {
    @JvmStatic
    fun resolve(context: Context, ms: Long): String {
        // Rounds up at every step: 0 ms gives 1 second, 61000 ms gives 2 minutes, 3601000 ms gives
        // 2 hours.
        val s = ((ms + 999) / 1000).coerceAtLeast(1)
        val r = context.resources
        return when {
            s < 60 -> r.getQuantityString(R.plurals.seconds, s.toInt(), s.toInt())
            s < 3600 -> ((s + 59) / 60).toInt().let { r.getQuantityString(R.plurals.minutes, it, it) }
            else -> ((s + 3599) / 3600).toInt().let { r.getQuantityString(R.plurals.hours, it, it) }
        }
    }
}
