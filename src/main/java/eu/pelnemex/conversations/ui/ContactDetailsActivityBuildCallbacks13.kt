/*
 * Reports the contact address, passing the conversation, which may be null.
 */
package eu.pelnemex.conversations.ui

internal fun ContactDetailsActivity.reportReviewAction() {
    val jid = contactJid ?: return
    reportUser(conversation, jid)
}
