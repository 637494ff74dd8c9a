/*
 * Shows the block dialog for the loaded contact, if any.
 */
package eu.pelnemex.conversations.ui

internal fun ContactDetailsActivity.blockContact() {
    val contact = contact ?: return
    BlockContactDialog.show(this, contact)
}
