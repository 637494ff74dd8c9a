/*
 * Closes the blocklist screen when invoked as a no-argument callback.
 */
package eu.pelnemex.conversations.ui

class BlocklistFinishAction(private val activity: BlocklistActivity) : () -> Unit {
	override fun invoke() = activity.finish()
}
