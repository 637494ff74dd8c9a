package eu.pelnemex.conversations.debug.ui.compose

/** Preference keys the debug screen sets itself. */
object DebugPreference {
    /** The page is unlocked (MyProfileFragmentAction's taps, DebugOptions.isEnabled). */
    const val DEBUG_MODE_ENABLED = "debugPageEnabled"
}

/**
 * What a dialog hands to the screen's confirm: a dialog key (copy its text, or "recent_ads_refresh",
 * "xmpp_connections_clear"), a DiscoverConfig or a VapIdConfig.
 */
typealias DialogValue = Any
