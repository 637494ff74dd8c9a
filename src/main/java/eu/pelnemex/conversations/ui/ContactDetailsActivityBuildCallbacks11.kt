package eu.pelnemex.conversations.ui

import android.content.Intent

/**
 * Available only when a system contact is linked.
 */
internal fun ContactDetailsActivity.viewContactAction() {
    val uri = contact?.systemAccount ?: return
    try {
        // Failures are ignored and the screen stays as it is.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (_: Throwable) {
        // no app to handle the view intent
    }
}
