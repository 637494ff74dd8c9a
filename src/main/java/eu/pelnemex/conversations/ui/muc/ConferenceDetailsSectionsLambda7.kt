/*
 * A composable function object that passes its stored label, value, enabled flag and text-change
 * callback to EditableTextCard when classId is 0, and to CheckboxRow for any other value. The
 * constructor's Int i is not kept.
 */
package eu.pelnemex.conversations.ui.muc

import androidx.compose.runtime.Composable
import eu.pelnemex.conversations.ui.conversations.CheckboxRow

// classId 0 recomposes EditableTextCard, any other value recomposes CheckboxRow
class ConferenceDetailsSectionsLambda7(
    private val label: String,
    private val value: String,
    private val enabled: Boolean,
    private val onChange: (String) -> Unit,
    i: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                EditableTextCard(
                    label,
                    value,
                    enabled,
                    onChange
                )
            }
            else -> {
                CheckboxRow(
                    label,
                    value,
                    enabled,
                    onChange
                )
            }
        }
    }
}
