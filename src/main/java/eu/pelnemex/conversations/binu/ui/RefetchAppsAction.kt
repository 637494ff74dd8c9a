/*
 * Refetches the fragment's apps, passing no success callback.
 */
package eu.pelnemex.conversations.binu.ui

internal class RefetchAppsAction(
    private val receiver: BinuLauncherFragment
) : () -> Unit {
    override operator fun invoke() {
        receiver.fetchApps(null)
    }
}
