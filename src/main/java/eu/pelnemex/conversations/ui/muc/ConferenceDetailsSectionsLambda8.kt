/*
 * A composable function object that draws one ProfileSwitchRow for a conference setting, chosen by
 * classId. A value of 0 gives the read-only switch, bound to state.moderated. Any other value
 * gives the public-group switch, bound to the inverse of state.membersOnly. Both switches pass the
 * same onChange callback and use 12dp end padding.
 */
package eu.pelnemex.conversations.ui.muc

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.profile.ProfileSwitchRow
import nu.bi.moya.R

// classId 0 shows the read-only switch, any other value the public group switch
class ConferenceDetailsSectionsLambda8(
    private val state: ConferenceDetailsUiState,
    private val onChange: (Boolean) -> Unit,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                val stringResource = stringResource(R.string.turn_on_read_only_switch)
                val stringResource2 = stringResource(R.string.turn_on_read_only_desc)
                // The switch reads moderated directly, so a moderated room shows it on.
                ProfileSwitchRow(
                    title = stringResource,
                    summary = stringResource2,
                    checked = state.moderated,
                    onCheckedChange = onChange,
                    contentPadding = PaddingValues(end = 12.dp)
                )
            }
            else -> {
                val stringResource3 = stringResource(R.string.make_group_public_switch)
                val stringResource4 = stringResource(R.string.make_group_public_desc)
                // The switch reads the inverse of membersOnly, so a members-only room shows it
                // off. The Boolean passed to onChange has the same inverted meaning, where true
                // means public.
                val isPublic = !state.membersOnly
                val contentPadding = PaddingValues(end = 12.dp)
                ProfileSwitchRow(
                    title = stringResource3,
                    summary = stringResource4,
                    checked = isPublic,
                    onCheckedChange = onChange,
                    contentPadding = contentPadding
                )
            }
        }
    }
}
