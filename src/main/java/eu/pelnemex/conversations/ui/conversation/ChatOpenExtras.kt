package eu.pelnemex.conversations.ui.conversation

/** Optional extras used when opening a chat. */
data class ChatOpenExtras(
        val downloadUuid: String?,
        val text: String?,
        val prompt: String?,
        val quickResponses: String?,
        val nick: String?,
        val asQuote: Boolean,
        val privateMessage: Boolean,
        val recordVoice: Boolean,
        val highlightMessageUuid: String?,
        val highlightTerms: String?,
)
