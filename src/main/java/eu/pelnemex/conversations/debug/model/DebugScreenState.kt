package eu.pelnemex.conversations.debug.model

/**
 * Complete debug screen state
 */
data class DebugScreenState(
    val categories: List<Any>,
    val dialogState: DebugDialogState,
    val isDebugEnabled: Boolean,
    val canDisableDebugMode: Boolean,
    val toastMessage: Int? = null
)
