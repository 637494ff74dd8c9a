package eu.pelnemex.conversations.debug.model

/**
 * Debug item state for adapter binding
 */
data class DebugItemState(
    val key: String,
    val title: String,
    val summary: String,
    val currentValue: String? = null,
    val isFlag: Boolean = false,
    val flagValue: Boolean = false,
    val isEnabled: Boolean = true,
    val showCurrentValue: Boolean = false
)
