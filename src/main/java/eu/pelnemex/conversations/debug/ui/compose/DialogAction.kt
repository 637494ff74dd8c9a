package eu.pelnemex.conversations.debug.ui.compose

/**
 * Holds a label and click handler for a dialog button.
 */
data class DialogAction(
	val label: String,
	val onClick: () -> Unit
)
