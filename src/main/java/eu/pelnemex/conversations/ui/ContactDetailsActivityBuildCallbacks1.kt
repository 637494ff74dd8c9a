/*
 * Conversation and sharing actions. Starting a chat first makes sure a conversation exists, and
 * both share variants pass the shareable URI to a system chooser as plain text.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent

import nu.bi.moya.R

/**
 * Does nothing when no conversation can be resolved.
 */
internal fun ContactDetailsActivity.startConversation() {
    val conversation = ensureConversation() ?: return
    switchToConversation(conversation)
}

internal fun ContactDetailsActivity.shareViaXmpp() {
    shareUri(getShareableUri(false))
}

internal fun ContactDetailsActivity.shareViaHttp() {
    shareUri(getShareableUri(true))
}

private fun ContactDetailsActivity.shareUri(uri: String) {
    val intent =
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, uri)
            putExtra(
                "android.intent.extra.TITLE",
                getString(R.string.share_uri_with),
            )
        }
    startActivity(Intent.createChooser(intent, getString(R.string.share_uri_with)))
}
