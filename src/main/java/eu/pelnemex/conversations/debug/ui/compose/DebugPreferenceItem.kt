/*
 * Shows one debug preference as a switch row for flags or as a navigation row otherwise, and
 * reports toggles and clicks by the item's key.
 */
package eu.pelnemex.conversations.debug.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.runtime.Composable
import eu.pelnemex.conversations.debug.model.DebugItemState
import eu.pelnemex.conversations.ui.profile.ProfileNavRow
import eu.pelnemex.conversations.ui.profile.ProfileSwitchRow

@Composable
fun DebugPreferenceItem(state: DebugItemState, onItemClick: (String) -> Unit, onFlagToggle: (String, Boolean) -> Unit) {
	val title = state.title
	val summary = state.summary
	val currentValue = state.currentValue
	// Joins the summary and the current value, if it is shown and non-empty, on separate lines:
	// summary "Log level" with value "3" gives "Log level\n3", and an empty result becomes a null
	// summary.
	val summaryText = buildList {
		if (summary.isNotEmpty()) add(summary)
		if (state.showCurrentValue && !currentValue.isNullOrEmpty()) {
			add(currentValue)
		}
	}.joinToString(separator = "\n")
	if (state.isFlag) {
		ProfileSwitchRow(
			icon = Icons.Outlined.BugReport,
			title = title,
			summary = summaryText.ifEmpty { null },
			checked = state.flagValue,
			onCheckedChange = { checked -> onFlagToggle(state.key, checked) }
		)
	} else {
		ProfileNavRow(
			title = title,
			summary = summaryText.ifEmpty { null },
			enabled = state.isEnabled,
			onClick = { onItemClick(state.key) }
		)
	}
}
