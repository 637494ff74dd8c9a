/*
 * Maps each TagType constant to one piece of Compose UI that is driven by a single no-argument
 * callback. A caller builds an InfoDialogLambda from a tag and a function, then calls the object
 * like a composable from inside a Compose scope. invoke picks the branch for the tag and passes
 * the function on as a click or back handler. Most branches wrap a TextButton or IconButton around
 * prebuilt label content, some delegate to screen composables, and three build a row or top bar
 * inline from string resources. Every constant has a branch in the when, so a new constant needs
 * one too.
 */
package eu.pelnemex.conversations.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import coil3.util.DrawableUtils

import eu.pelnemex.conversations.debug.ui.compose.`ComposableSingletons$DebugDialogsKt`
import eu.pelnemex.conversations.ui.contactdetails.ContactDetailsReportRow
import eu.pelnemex.conversations.ui.contactpicker.`ComposableSingletons$EnterJidDialogKt`
import eu.pelnemex.conversations.ui.conversations.`ComposableSingletons$MuteDurationDialogKt`
import eu.pelnemex.conversations.ui.conversations.EmptyGroupChatsState
import eu.pelnemex.conversations.ui.forward.`ComposableSingletons$ForwardMessageScreenKt`
import eu.pelnemex.conversations.ui.location.`ComposableSingletons$LocationChromeKt`
import eu.pelnemex.conversations.ui.location.LocationDisabledBanner
import eu.pelnemex.conversations.ui.muc.ReportedUsersSection
import eu.pelnemex.conversations.ui.profile.backup.`ComposableSingletons$ProfileBackupDialogsKt`
import eu.pelnemex.conversations.ui.reported.ReportedUserMenu

import nu.bi.moya.R

/**
 * Each constant selects exactly one branch in InfoDialogLambda.invoke and carries no data of its
 * own; only the name tells the branches apart.
 */
internal enum class TagType {
    InfoDialogConfirm,
    DebugDialogsAction1,
    DebugDialogsAction2,
    DebugDialogsAction3,
    DebugDialogsAction4,
    DebugDialogsAction5,
    DebugDialogsAction6,
    TopBarNavigationIcon,
    ContactDetails,
    EnterJidDialogAction,
    EmptyState,
    MuteDurationDialogAction,
    ForwardMessageNavigationIcon,
    LocationBanner,
    LocationDisabledBanner,
    Row,
    ReportedUsersSection,
    ProfileBackupDialogAction,
    ReportedUserMenu,
    TopBar,
}

// Composable content shared by several dialogs and screens, selected by [tag].
internal class InfoDialogLambda(
    private val tag: TagType,
    private val function: () -> Unit,
) {
    /**
     * Must be called during composition, because it emits UI and reads the theme and string
     * resources; it never calls function itself and only hands it to the emitted composable.
     */
    @Composable
    operator fun invoke() {
        when (tag) {
            // The button's label comes from a prebuilt composable value, so the only thing that
            // varies per instance is what runs on click.
            TagType.InfoDialogConfirm ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$InfoDialogKt`.`lambda$149149331`
                )

            // The six debug tags differ only in which prebuilt label the TextButton shows; every
            // one of them fires the same stored function.
            TagType.DebugDialogsAction1 ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$DebugDialogsKt`.`_lambda$_1579459772`
                )

            TagType.DebugDialogsAction2 ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$DebugDialogsKt`.`lambda$99486832`
                )

            TagType.DebugDialogsAction3 ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$DebugDialogsKt`.`lambda$729861642`
                )

            TagType.DebugDialogsAction4 ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$DebugDialogsKt`.`_lambda$_1668126196`
                )

            TagType.DebugDialogsAction5 ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$DebugDialogsKt`.`lambda$1534010993`
                )

            TagType.DebugDialogsAction6 ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$DebugDialogsKt`.`_lambda$_42828287`
                )

            // Navigation slot for a top bar: an IconButton whose press runs function.
            TagType.TopBarNavigationIcon ->
                if (function != null) {
                    IconButton(
                        onClick = function,
                        content = `ComposableSingletons$MoyaTopBarKt`.`_lambda$_1688896990`
                    )
                }

            // Delegates completely: the row's layout lives in ContactDetailsReportRow, and
            // function is its only argument.
            TagType.ContactDetails ->
                ContactDetailsReportRow(function)

            TagType.EnterJidDialogAction ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$EnterJidDialogKt`.`lambda$365374616`
                )

            // Delegates to EmptyGroupChatsState, passing function as its only argument.
            TagType.EmptyState ->
                EmptyGroupChatsState(function)

            TagType.MuteDurationDialogAction ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$MuteDurationDialogKt`.`lambda$1550990198`
                )

            TagType.ForwardMessageNavigationIcon ->
                IconButton(
                    onClick = function,
                    content = `ComposableSingletons$ForwardMessageScreenKt`.`_lambda$_962942188`
                )

            // Inline banner laid out with 16dp start padding, 8dp end padding and 4dp top and
            // bottom padding, and its children centred vertically.
            TagType.LocationBanner ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 4.dp, end = 8.dp, bottom = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f, true) makes the text take all width left after the button is
                    // measured, so a long message wraps instead of pushing the button off the row.
                    Text(
                        text = stringResource(R.string.location_disabled),
                        modifier = Modifier.weight(1f, true),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // In this banner only the button responds to taps; pressing it runs function.
                    TextButton(
                        onClick = function,
                        content = `ComposableSingletons$LocationChromeKt`.`_lambda$_1624065598`
                    )
                }

            // Delegates to LocationDisabledBanner, passing function as its only argument.
            TagType.LocationDisabledBanner ->
                LocationDisabledBanner(function)

            // clickable comes before padding in the chain, so the 16dp padding lies inside the
            // touch area and a tap anywhere on the full-width row runs function.
            TagType.Row ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = function)
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weighted title fills the remaining width, which pins the arrow icon to
                    // the row's end edge.
                    Text(
                        text = stringResource(R.string.title_activity_reported_users),
                        modifier = Modifier.weight(1f, true),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // With contentDescription set to null, accessibility services skip the arrow,
                    // and the row is announced through its title text.
                    Icon(
                        imageVector = DrawableUtils.getKeyboardArrowRight(),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 12.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

            // Delegates to ReportedUsersSection, passing function as its only argument.
            TagType.ReportedUsersSection ->
                ReportedUsersSection(function)

            // Same pattern as the other dialog actions: a fixed label, with function as the click
            // handler.
            TagType.ProfileBackupDialogAction ->
                TextButton(
                    onClick = function,
                    content = `ComposableSingletons$ProfileBackupDialogsKt`.`_lambda$_231099288`
                )

            // Delegates to ReportedUserMenu, passing function as its only argument.
            TagType.ReportedUserMenu ->
                ReportedUserMenu(function)

            // Top bar with a back control, titled with the reported-users string; onBack receives
            // function, so the caller decides what going back does.
            TagType.TopBar ->
                MoyaBackTopBar(
                    title = stringResource(R.string.title_activity_reported_users),
                    onBack = function
                )
        }
    }
}
