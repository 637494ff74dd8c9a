/*
 * Shows a confirmation dialog and clears the discover cache only when the user picks the positive
 * button.
 */
package eu.pelnemex.conversations.binu.ui

import eu.pelnemex.conversations.ui.ThemedAlertDialog
import nu.bi.moya.R

internal class CacheClearDialogAction(
    private val receiver: BinuLauncherFragment
) : () -> Unit {
    override operator fun invoke() {
        // If the fragment has no activity, no dialog is shown.
        receiver.activity?.let { activity ->
            ThemedAlertDialog.Builder(activity).apply {
                setMessage(R.string.debug_pref_cache_clear_reload_discover)
                setPositiveButton(R.string.debug_pref_cache_clear) { _, _ ->
                    receiver.clearDiscoverCache(activity)
                }
                setNegativeButton(R.string.cancel, null)
            }.create().show()
        }
    }
}
