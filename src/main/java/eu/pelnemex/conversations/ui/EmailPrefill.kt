package eu.pelnemex.conversations.ui

/** Pre-filled recipient and subject for a new email. */
data class EmailPrefill(val to: String?, val subject: String?)
