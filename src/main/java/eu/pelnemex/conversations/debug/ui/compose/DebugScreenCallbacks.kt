/*
 * Bundles the screen's event handlers into one value, which the screen receives as a single
 * argument.
 */
package eu.pelnemex.conversations.debug.ui.compose

data class DebugScreenCallbacks(
	val onBackClick: () -> Unit,
	val onItemClick: (String) -> Unit,
	val onFlagToggle: (String, Boolean) -> Unit,
	val onRestoreDefaults: () -> Unit,
	val onDisableDebugMode: () -> Unit,
	val onDialogDismiss: () -> Unit,
	val onDialogConfirm: (DialogValue, () -> Unit) -> Unit
)
