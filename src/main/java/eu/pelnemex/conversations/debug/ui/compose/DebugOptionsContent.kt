/*
 * Lays out the debug page body: one titled card per category, holding that category's items, then
 * a final card with restore defaults. The rows only forward taps and toggles to the matching
 * callback in callbacks, so any state change comes back through a new state.
 */
package eu.pelnemex.conversations.debug.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.debug.model.DebugCategoryState
import eu.pelnemex.conversations.debug.model.DebugItemState
import eu.pelnemex.conversations.debug.model.DebugScreenState
import eu.pelnemex.conversations.ui.profile.ProfileNavRow
import eu.pelnemex.conversations.ui.profile.ProfileSectionCard
import eu.pelnemex.conversations.ui.profile.SectionTitle
import nu.bi.moya.R

/**
 * The debug page's content (DebugOptionsScreen's page body): each category's rows, then restore
 * defaults and, while the page is unlocked, disable debug mode.
 */
@Composable
fun DebugOptionsContent(state: DebugScreenState, callbacks: DebugScreenCallbacks) {
    // Categories and their items are drawn in list order, with 20dp between cards.
    for (category in state.categories) {
        // The cast throws if a category is of another type.
        category as DebugCategoryState
        SectionTitle(category.title)
        Spacer(Modifier.height(8.dp))
        ProfileSectionCard {
            for (item in category.items) {
                // Every item gets the same click and toggle handlers; each item tells them which
                // row it is.
                DebugPreferenceItem(item as DebugItemState, callbacks.onItemClick, callbacks.onFlagToggle)
            }
        }
        Spacer(Modifier.height(20.dp))
    }
    // Restore defaults is always offered.
    ProfileSectionCard {
        ProfileNavRow(stringResource(R.string.debug_pref_restore_defaults), callbacks.onRestoreDefaults)
        // Disable debug mode appears only while the page is unlocked.
        if (state.isDebugEnabled) {
            ProfileNavRow(stringResource(R.string.debug_pref_disable_debug_mode), callbacks.onDisableDebugMode)
        }
    }
}
