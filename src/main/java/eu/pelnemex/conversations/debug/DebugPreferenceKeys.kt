/*
 * Lists the preference keys set by the debug options, so they can all be removed together.
 */
package eu.pelnemex.conversations.debug

/** The debug options' preference keys, removed by "restore defaults". */
object DebugPreferenceKeys {
    /**
     * vap_id_opts is the key MoyaClient.vapId reads.
     */
    @JvmField
    val DEBUG_OPTION_KEYS = listOf(
        "discover_url_choose", "under_18_override", "toggle_crash_dialog", "ads_opts", "vap_id_opts",
    )
}
