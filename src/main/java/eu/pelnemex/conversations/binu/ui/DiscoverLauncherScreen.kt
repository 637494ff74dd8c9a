/*
 * Builds the Discover app launcher: a top bar that switches between a titled bar with actions and
 * an inline search field, an optional progress bar, and the app grid below. The screen holds only
 * whether search is open. The query text is owned by the caller, which receives every edit through
 * onQueryChanged and passes the new value back in as query. Opening search flips a saved flag, and
 * an effect keyed on that flag focuses the field through a shared FocusRequester and shows the
 * keyboard. The back handler closes search and sends an empty query.
 */
package eu.pelnemex.conversations.binu.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.adapter.AppData
import eu.pelnemex.conversations.ui.common.MoyaTopBar
import eu.pelnemex.conversations.ui.common.MoyaTopBarAction
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import nu.bi.moya.R

/**
 * Discover sub-screen that lists apps in a grid, preceded by a top bar.
 *
 * Search: the search action in the top bar swaps the title for a
 * [DiscoverSearchPill] with an inline text field. Leaving search
 * restores the title bar and clears the filter.
 */
@Composable
fun DiscoverLauncherScreen(
    apps: List<AppData>,
    isLoading: Boolean,
    query: String,
    onQueryChanged: (String) -> Unit,
    onFolderTapped: (AppData) -> Unit,
    onAppMenuAction: (AppData, DiscoverMenuAction) -> Unit,
    isShortcutSupported: Boolean,
    showRefresh: Boolean,
    onRefreshTapped: () -> Unit,
    debugEnabled: Boolean,
    onClearCacheTapped: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local UI state: search pill open/closed.
    var searchActive by rememberSaveable { mutableStateOf(false) }
    // The same requester is handed to the pill's text field. The request is made in the effect
    // below, which runs after the composition that adds the field, rather than in the search click
    // handler.
    val focusRequester = remember { FocusRequester() }
    // This can be null when no keyboard controller is available, hence the safe call when showing
    // it.
    val softwareKeyboard = LocalSoftwareKeyboardController.current

    // Focus the field and raise the keyboard once search opens.
    LaunchedEffect(searchActive) {
        // The effect restarts on every change of searchActive but only acts when search opens; on
        // closing it does nothing.
        if (searchActive) {
            focusRequester.requestFocus()
            softwareKeyboard?.show()
        }
    }

    val colors = MaterialTheme.colorScheme
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.surface),
    ) {
        // Because the flag is saved with rememberSaveable, search stays open across configuration
        // changes, and the effect focuses the field again.
        if (searchActive) {
            MoyaTopBar {
                // The handler is composed only while search is open, so otherwise back presses
                // reach the normal navigation.
                BackHandler {
                    searchActive = false
                    // Sends an empty query to the caller, so reopening search starts from a blank
                    // field with the hint showing.
                    onQueryChanged("")
                }
                DiscoverSearchPill(
                    query = query,
                    onQueryChange = onQueryChanged,
                    focusRequester = focusRequester,
                )
            }
        } else {
            // The two options are independent: the debug action comes first, refresh second, and
            // either, both or neither may appear.
            MoyaTopBar(
                title = stringResource(R.string.appBarTitle_apps),
                onSearchClick = { searchActive = true },
                options = {
                    if (debugEnabled) {
                        // Shown only with the debug options on.
                        MoyaTopBarAction(
                            R.drawable.ic_arrows_clockwise,
                            stringResource(R.string.debug_pref_cache_clear),
                            onClearCacheTapped,
                        )
                    }
                    if (showRefresh) {
                        MoyaTopBarAction(
                            R.drawable.ic_refresh,
                            stringResource(R.string.refresh_apps),
                            onRefreshTapped,
                        )
                    }
                },
            )
        }

        // The bar sits above the grid without replacing it, so the current apps stay visible while
        // loading.
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        // Dark mode is read from BinuLauncherFragment.darkMode instead of arriving as a parameter.
        DiscoverLauncherGrid(
            apps,
            BinuLauncherFragment.darkMode,
            onFolderTapped,
            onAppMenuAction,
            isShortcutSupported,
            Modifier.fillMaxSize(),
        )
    }
}

/**
 * Rounded search pill on the chrome pill surface, with a leading
 * magnifying-glass icon and a [BasicTextField]. A hint is shown while
 * the query is empty; the IME action reads as a search action.
 */
@Composable
fun DiscoverSearchPill(
    query: String,
    onQueryChange: (String) -> Unit,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier,
) {
    val cs = MaterialTheme.colorScheme
    val moyaColors = MoyaThemeValues.chromeColors
    val searchHint = stringResource(R.string.search_apps)
    val shape = RoundedCornerShape(20.dp)
    // Clipping comes before the background, so the fill takes the 20dp-radius shape. On a 40dp
    // height this gives fully rounded ends. Padding comes after the background, so the inset stays
    // inside the pill.
    Row(
        modifier = modifier
            .height(40.dp)
            .clip(shape)
            .background(moyaColors.pillSurface)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description; the hint text beside it already names the field.
        Icon(
            painter = painterResource(R.drawable.ic_magnifying_glass),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = cs.onSurfaceVariant,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the text area all the width left over after the 18dp icon and the 8dp
        // spacer.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The hint and the field are stacked at the start edge of the Box. The hint is drawn
            // under the empty field and drops out of composition as soon as the query gets its
            // first character.
            if (query.isEmpty()) {
                Text(
                    text = searchHint,
                    color = cs.onSurfaceVariant,
                    style = LocalTextStyle.current.copy(
                        fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                    ),
                )
            }
            // Typed text uses the same bodyLarge size as the hint, so it lines up where the hint
            // was. singleLine keeps the 40dp pill from growing when the text is long.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                textStyle = TextStyle(
                    color = cs.onSurface,
                    fontSize = MaterialTheme.typography.bodyLarge.fontSize,
                ),
                cursorBrush = SolidColor(cs.primary),
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Search,
                ),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            )
        }
    }
}
