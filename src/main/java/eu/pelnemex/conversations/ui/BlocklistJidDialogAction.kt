/*
 * Opens the block-address dialog by giving the activity a new dialog state, prefilled with the
 * account's bare address and offering it as the only suggestion; without an account address it
 * does nothing.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.contactpicker.EnterJidDialogState
import nu.bi.moya.R

class BlocklistJidDialogAction(private val activity: BlocklistActivity) : () -> Unit {
	override fun invoke() {
		val accountJid = activity.account?.jid
		if (accountJid == null) return
		val bareJid = accountJid.asBareJid().toString()
		activity.enterJidDialogState = EnterJidDialogState(
			title = activity.getString(R.string.block_jabber_id),
			positiveButton = activity.getString(R.string.block),
			prefilledJid = bareJid,
			suggestions = listOf(bareJid),
		)
	}
}
