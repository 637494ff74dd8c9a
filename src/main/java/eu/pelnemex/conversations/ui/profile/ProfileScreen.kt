/*
 * Renders the profile area of the app from one ProfileUiState and reports user input to a
 * ProfileCallbacks object. ProfileScreen picks one page from state.currentRoute, or shows a
 * spinner while loading. The home page is a list of grouped rows, while the settings and account
 * pages sit inside ProfilePage, a shell with a fixed back header, a scrolling body and an optional
 * pinned bottom action. Taps go to ProfileCallbacks either directly or through helper objects
 * built from it plus a number, so what is shown as selected changes only when the caller supplies
 * new state. Apart from that state, the composables here keep only scroll positions and
 * ProfilePage's measured header and footer heights.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.outlined.Backup
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.QrCode
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import eu.pelnemex.conversations.ui.common.MoyaTopBar
import eu.pelnemex.conversations.ui.theme.MoyaColors
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues

import nu.bi.moya.R

/**
 * Top-level router for the profile area. The page is chosen only from state.currentRoute. Four
 * routes are not drawn here but by the connectedDeviceList and chatAppearancePage slots the caller
 * passes in, so the caller builds those pages.
 */
@Composable
fun ProfileScreen(
    state: ProfileUiState,
    callbacks: ProfileCallbacks,
    modifier: Modifier = Modifier,
    connectedDeviceList: @Composable () -> Unit,
    chatAppearancePage: @Composable () -> Unit,
) {
    // The surface-coloured Box fills the screen, so a page or the loading spinner is always drawn
    // over the same background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // While state.isLoading is true, no route is composed at all. The current route appears as
        // soon as the flag turns false.
        if (state.isLoading) {
            // The top padding is applied inside the centred slot, so the spinner sits below
            // centre. The padded box is 120dp taller than the indicator and is centred as a whole,
            // which pushes the indicator 60dp down.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(top = 120.dp)
            )
        } else {
            // Each branch composes exactly one page. Every page except Backup receives the whole
            // state and callbacks rather than slices of them.
            when (state.currentRoute) {
                ProfileRoute.Home -> HomeScreen(
                    state = state,
                    callbacks = callbacks
                )

                ProfileRoute.PersonalDetails -> PersonalDetailsScreen(
                    state = state,
                    callbacks = callbacks
                )

                ProfileRoute.Notifications -> NotificationsScreen(
                    state = state,
                    callbacks = callbacks
                )

                ProfileRoute.Settings -> SettingsScreen(
                    state = state,
                    callbacks = callbacks
                )

                ProfileRoute.Account -> AccountScreen(
                    state = state,
                    callbacks = callbacks
                )

                // Backup is the only page fed sub-objects: it receives state.backup and
                // callbacks.backup, and its up navigation is forwarded to the shared
                // onNavigateBack.
                ProfileRoute.Backup -> {
                    eu.pelnemex.conversations.ui.profile.backup.ProfileBackupScreen(
                        state = state.backup,
                        callbacks = callbacks.backup,
                        navigateUp = { callbacks.onNavigateBack() }
                    )
                }

                ProfileRoute.Privacy -> PrivacyScreen(
                    state = state,
                    callbacks = callbacks
                )

                // ConnectedDevices and MarketingPreferences both render the same
                // connectedDeviceList slot. The slot takes no arguments, so anything it needs must
                // come from its own closure.
                ProfileRoute.ConnectedDevices, ProfileRoute.MarketingPreferences -> connectedDeviceList()
                // ChatAppearance and DebugOptions likewise share the chatAppearancePage slot, so
                // the caller decides what either route shows.
                ProfileRoute.ChatAppearance, ProfileRoute.DebugOptions -> chatAppearancePage()
            }
        }
    }
}

/**
 * Landing page of the profile area: a top bar over a scrolling column that holds a hero card, an
 * optional battery warning and four titled groups of rows. Each row's tap handler is a
 * ProfileScreenLambda17 built from callbacks and a number. Rows that pass the same number, for
 * example the two QR rows and the share-contact row (all 9), hand it identical arguments.
 */
@Composable
fun HomeScreen(
    state: ProfileUiState,
    callbacks: ProfileCallbacks,
) {
    // Read once here and shared by the hero card's container colour and the hero content, so both
    // use the same chrome palette.
    val chromeColors = MoyaThemeValues.chromeColors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // MoyaTopBar sits outside the scrolling column, so it stays fixed while the rows scroll
        // beneath it.
        MoyaTopBar(
            title = stringResource(R.string.appBarTitle_profile)
        )
        // Scroll is applied before padding, so the 20dp inset is part of the scrolled content and
        // moves with it rather than framing the viewport.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 20.dp)
        ) {
            // The hero card uses 28dp corners and the theme's heroCardSurface colour. The groups
            // below use ProfileSectionCard instead.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = chromeColors.heroCardSurface)
            ) {
                // The hero card body is delegated to ProfileScreenLambda11, which is given
                // callbacks, state and the same chromeColors used for the card.
                ProfileScreenLambda11(callbacks, state, chromeColors).Content()
            }

            Spacer(modifier = Modifier.height(20.dp))
            // The card is always called. Whether it appears is decided inside it from
            // state.hasBatteryOptimizationWarning, and a tap calls onOpenBackgroundActivity.
            BatteryOptimizationWarningCard(
                visible = state.hasBatteryOptimizationWarning,
                onClick = { callbacks.onOpenBackgroundActivity() }
            )

            // Section header followed by an 8dp gap. Every group below repeats this title, spacer
            // and card pattern, with 16dp between groups.
            SectionTitle(
                text = stringResource(R.string.profile_home_you_section)
            )
            Spacer(modifier = Modifier.height(8.dp))
            ProfileSectionCard {
                // Rows inside a group are separated by ListItemDivider calls placed between them
                // and never after the last row, so adding a row means adding one divider before
                // it.
                HomeHeroCardRow(
                    icon = Icons.Outlined.Lock,
                    title = stringResource(R.string.profile_home_security_title),
                    subtitle = stringResource(R.string.profile_home_security_subtitle),
                    preview = {
                        Box(
                            modifier = Modifier
                                .background(
                                    MaterialTheme.colorScheme.primaryContainer,
                                    RoundedCornerShape(999.dp)
                                )
                                .padding(horizontal = 12.dp, vertical = 6.dp)
                        ) {
                            // The pill text comes from a fixed string resource; nothing in state
                            // feeds it.
                            Text(
                                text = stringResource(R.string.profile_home_value_enabled),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onPrimaryContainer
                            )
                        }
                    },
                    onClick = ProfileScreenLambda17(callbacks, 6)
                )
                ListItemDivider()
                // This row and the QR-code row in the share group both pass 9 to
                // ProfileScreenLambda17.
                HomeHeroCardRow(
                    icon = Icons.Outlined.CameraAlt,
                    title = stringResource(R.string.profile_home_qr_title),
                    subtitle = stringResource(R.string.profile_home_qr_subtitle),
                    preview = {
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    onClick = ProfileScreenLambda17(callbacks, 9)
                )
                ListItemDivider()
                HomeHeroCardRow(
                    icon = Icons.Outlined.Notifications,
                    title = stringResource(R.string.profile_home_notifications_title),
                    subtitle = stringResource(R.string.profile_home_notifications_subtitle),
                    preview = {
                        Box(
                            modifier = Modifier
                                .background(
                                    MaterialTheme.colorScheme.primary,
                                    RoundedCornerShape(999.dp)
                                )
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        ) {
                            // Like the security pill, this label is a constant resource rather
                            // than a value read from state.
                            Text(
                                text = stringResource(R.string.profile_home_value_all_on),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onPrimary
                            )
                        }
                    },
                    onClick = ProfileScreenLambda17(callbacks, 4)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            SectionTitle(
                text = stringResource(R.string.profile_home_privacy_section)
            )
            Spacer(modifier = Modifier.height(8.dp))
            ProfileSectionCard {
                // Passes 5, the same number as the app settings row on the account page.
                HomeHeroCardRow(
                    icon = Icons.Outlined.Visibility,
                    title = stringResource(R.string.settings),
                    subtitle = stringResource(R.string.profile_home_show_online_subtitle),
                    preview = {
                        Box(
                            modifier = Modifier
                                .background(
                                    MaterialTheme.colorScheme.primary,
                                    RoundedCornerShape(999.dp)
                                )
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.profile_home_value_on_short),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onPrimary
                            )
                        }
                    },
                    onClick = ProfileScreenLambda17(callbacks, 5)
                )
                ListItemDivider()
                HomeHeroCardRow(
                    icon = Icons.Outlined.Block,
                    title = stringResource(R.string.profile_home_blocked_contacts_title),
                    subtitle = stringResource(R.string.profile_home_blocked_contacts_subtitle),
                    preview = {
                        Box(
                            modifier = Modifier
                                .background(
                                    MaterialTheme.colorScheme.surfaceContainerHighest,
                                    RoundedCornerShape(999.dp)
                                )
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        ) {
                            // Shows the count only when it is positive. With blockListCount 3 the
                            // pill reads "3"; with 0 or any negative value it falls back to the
                            // none string.
                            Text(
                                text = if (state.identity.blockListCount > 0) {
                                    state.identity.blockListCount.toString()
                                } else {
                                    stringResource(R.string.profile_home_value_none)
                                },
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    },
                    onClick = ProfileScreenLambda17(callbacks, 11)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            SectionTitle(
                text = stringResource(R.string.profile_home_share_section)
            )
            Spacer(modifier = Modifier.height(8.dp))
            ProfileSectionCard {
                HomeHeroCardRow(
                    icon = Icons.Outlined.QrCode,
                    title = stringResource(R.string.profile_menu_your_qr_code),
                    subtitle = stringResource(R.string.profile_home_qr_share_subtitle),
                    preview = {
                        Box(
                            modifier = Modifier
                                .background(
                                    MaterialTheme.colorScheme.surfaceContainerHighest,
                                    RoundedCornerShape(999.dp)
                                )
                                .padding(horizontal = 10.dp, vertical = 4.dp)
                        ) {
                            // Also a constant label; the tap passes 9, like the camera QR row
                            // above.
                            Text(
                                text = stringResource(R.string.profile_home_value_scan),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    },
                    onClick = ProfileScreenLambda17(callbacks, 9)
                )
                ListItemDivider()
                // The share-contact row reuses 9, so it and both QR rows call
                // ProfileScreenLambda17 with identical arguments.
                HomeHeroCardRow(
                    icon = Icons.Outlined.PersonAdd,
                    title = stringResource(R.string.profile_menu_share_my_contact),
                    subtitle = stringResource(R.string.profile_home_share_contact_subtitle),
                    preview = {
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    onClick = ProfileScreenLambda17(callbacks, 9)
                )
                ListItemDivider()
                // The site row passes 0 and the final More row passes 1. No other row on this page
                // uses either number.
                HomeHeroCardRow(
                    icon = Icons.Outlined.Language,
                    title = stringResource(R.string.profile_menu_your_site),
                    subtitle = stringResource(R.string.profile_home_site_subtitle),
                    preview = {
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    onClick = ProfileScreenLambda17(callbacks, 0)
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            SectionTitle(
                text = stringResource(R.string.profile_home_more_section)
            )
            Spacer(modifier = Modifier.height(8.dp))
            ProfileSectionCard {
                // Passes 12, as does the connected devices row on the account page.
                HomeHeroCardRow(
                    icon = Icons.Outlined.Devices,
                    title = stringResource(R.string.profile_menu_connected_devices),
                    subtitle = stringResource(R.string.profile_home_devices_subtitle),
                    preview = {
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    onClick = ProfileScreenLambda17(callbacks, 12)
                )
                ListItemDivider()
                // Passes 13, matching the backups row on the account page.
                HomeHeroCardRow(
                    icon = Icons.Outlined.Backup,
                    title = stringResource(R.string.profile_menu_backups),
                    subtitle = stringResource(R.string.profile_home_backups_subtitle),
                    preview = {
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    onClick = ProfileScreenLambda17(callbacks, 13)
                )
                ListItemDivider()
                HomeHeroCardRow(
                    icon = Icons.Outlined.MoreHoriz,
                    title = stringResource(R.string.profile_menu_more),
                    subtitle = stringResource(R.string.profile_home_more_subtitle),
                    preview = {
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    },
                    onClick = ProfileScreenLambda17(callbacks, 1)
                )
            }
        }
    }
}

/**
 * Settings page in the ProfilePage shell. It has no bottom action, so its body gets only the 20dp
 * base bottom padding. It holds three cards: a privacy switch plus helper content, a second helper
 * card, and pickers for text size and theme mode. Both pickers lay out one equal-width tile per
 * enum entry, highlight the tile matching state, and report taps through callbacks without
 * changing anything locally.
 */
@Composable
fun SettingsScreen(
    state: ProfileUiState,
    callbacks: ProfileCallbacks,
) {
    ProfilePage(
        title = stringResource(R.string.profile_settings_title),
        onNavigateBack = { callbacks.onNavigateBack() }
    ) {
        ProfileSectionCard {
            // The switch position is read from state.lastActivity, and toggles are handled by
            // PrivacyToggleLambda built with callbacks and 1.
            ProfileSwitchRow(
                title = stringResource(R.string.profile_settings_online_visibility_title),
                summary = stringResource(R.string.profile_settings_online_visibility_subtitle),
                checked = state.lastActivity,
                onCheckedChange = PrivacyToggleLambda(callbacks, 1)
            )
            ListItemDivider()
            // ProfileScreenColumnContent is built here with state, callbacks and a number. This
            // card uses 2 and the next card uses 3, while the account page uses a constructor that
            // takes callbacks first and no number.
            ProfileScreenColumnContent(state, callbacks, 2).Content()
        }

        ProfileSectionCard {
            ProfileScreenColumnContent(state, callbacks, 3).Content()
        }

        ProfileSectionCard(
            modifier = Modifier
        ) {
            Text(
                text = stringResource(R.string.profile_settings_text_size_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // One tile per ProfileFontSize entry, in declaration order. Each tile has weight
                // 1f, so the three entries split the row's width into equal thirds.
                ProfileFontSize.entries.forEach { size ->
                    val selected = state.fontSize == size
                    // Modifier order matters here. Clip comes before clickable, which keeps the
                    // press ripple inside the 18dp rounded shape. Padding comes after clickable,
                    // which makes the whole tile, padding included, the touch target. The border
                    // is drawn on every tile; only the background changes with selection.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(18.dp))
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.outlineVariant,
                                shape = RoundedCornerShape(18.dp)
                            )
                            .background(
                                if (selected) {
                                    // The selected tile uses secondaryContainer, paired with
                                    // onSecondaryContainer for its label below so the text keeps
                                    // contrast.
                                    MaterialTheme.colorScheme.secondaryContainer
                                } else {
                                    MaterialTheme.colorScheme.surfaceContainerLow
                                }
                            )
                            .clickable { callbacks.onFontSizeSelected(size) }
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon grows with the option it stands for, so each tile previews its
                        // own size.
                        ProfileFontSizeOptionIcon(
                            size = size,
                            selected = selected
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The label comes from the enum's own labelResId, whereas the theme picker
                        // maps modes to strings inline.
                        Text(
                            text = stringResource(size.labelResId),
                            style = MaterialTheme.typography.labelMedium,
                            color = if (selected) {
                                MaterialTheme.colorScheme.onSecondaryContainer
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            }
                        )
                    }
                }
            }

            ListItemDivider()

            // Same card, second picker: the theme title and tiles follow the divider rather than
            // opening a new card.
            Text(
                text = stringResource(R.string.profile_settings_theme_mode_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Same tile layout as the font sizes, driven by ProfileThemeMode entries. With
                // Light, Dark and System, the row splits into thirds.
                ProfileThemeMode.entries.forEach { mode ->
                    val selected = state.themeMode == mode
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(18.dp))
                            .border(
                                width = 1.dp,
                                color = MaterialTheme.colorScheme.outlineVariant,
                                shape = RoundedCornerShape(18.dp)
                            )
                            .background(
                                if (selected) {
                                    MaterialTheme.colorScheme.secondaryContainer
                                } else {
                                    MaterialTheme.colorScheme.surfaceContainerLow
                                }
                            )
                            .clickable { callbacks.onThemeSelected(mode) }
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon for each mode comes from ProfileThemeModeIcon, which shares
                        // LeadingIcon with the font-size tiles.
                        ProfileThemeModeIcon(
                            mode = mode,
                            selected = selected
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The when over mode is an expression with no else, so it must cover every
                        // ProfileThemeMode value. A new mode will not compile until it gets a
                        // label here and an icon in ProfileThemeModeIcon.
                        Text(
                            text = stringResource(
                                when (mode) {
                                    ProfileThemeMode.Light -> R.string.light
                                    ProfileThemeMode.Dark -> R.string.dark
                                    ProfileThemeMode.System -> R.string.profile_theme_use_device_settings
                                }
                            ),
                            style = MaterialTheme.typography.labelMedium,
                            color = if (selected) {
                                MaterialTheme.colorScheme.onSecondaryContainer
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Account page in the ProfilePage shell, with a pinned red action button at the bottom. Two cards
 * of NavigationRows lead elsewhere through ProfileScreenLambda17 numbers, mostly shared with the
 * home page; 7 is used only here. A third card is filled by ProfileScreenColumnContent. Because an
 * action is supplied, ProfilePage pads the body by the bar's measured height so the last card can
 * scroll clear of the button.
 */
@Composable
fun AccountScreen(
    state: ProfileUiState,
    callbacks: ProfileCallbacks,
) {
    // ProfilePage places this action lambda in its pinned bottom bar and uses the bar's height to
    // pad the scrolling body.
    ProfilePage(
        title = stringResource(R.string.profile_account_title),
        onNavigateBack = { callbacks.onNavigateBack() },
        action = {
            ProfileDestructiveActionButton(
                text = stringResource(R.string.profile_account_log_out),
                onClick = { callbacks.onDeleteAccount() },
                icon = Icons.AutoMirrored.Filled.Logout
            )
        }
    ) {
        ProfileSectionCard {
            NavigationRow(
                title = stringResource(R.string.profile_account_edit_personal_information_title),
                subtitle = stringResource(R.string.profile_account_edit_personal_information_subtitle),
                value = stringResource(R.string.profile_account_value_manage),
                onClick = ProfileScreenLambda17(callbacks, 7)
            )
            ListItemDivider()
            NavigationRow(
                title = stringResource(R.string.profile_account_connected_devices_title),
                subtitle = stringResource(R.string.profile_account_connected_devices_subtitle),
                value = stringResource(R.string.profile_account_value_link),
                onClick = ProfileScreenLambda17(callbacks, 12)
            )
            ListItemDivider()
            // Unlike its siblings, this row wraps the handler in a lambda that builds a new
            // ProfileScreenLambda17 on each tap and invokes it at once. It still passes 13, just
            // like the home backups row.
            NavigationRow(
                title = stringResource(R.string.profile_account_backups_title),
                subtitle = stringResource(R.string.profile_account_backups_subtitle),
                value = stringResource(R.string.profile_account_value_local_only),
                onClick = {
                    ProfileScreenLambda17(callbacks, 13)()
                }
            )
        }

        ProfileSectionCard {
            NavigationRow(
                title = stringResource(R.string.settings),
                subtitle = stringResource(R.string.profile_account_app_settings_subtitle),
                value = stringResource(R.string.profile_account_value_open),
                onClick = ProfileScreenLambda17(callbacks, 5)
            )
            ListItemDivider()
            NavigationRow(
                title = stringResource(R.string.profile_account_notifications_title),
                subtitle = stringResource(R.string.profile_account_notifications_subtitle),
                value = stringResource(R.string.profile_account_value_open),
                onClick = ProfileScreenLambda17(callbacks, 4)
            )
            ListItemDivider()
            NavigationRow(
                title = stringResource(R.string.profile_account_privacy_security_title),
                subtitle = stringResource(R.string.profile_account_privacy_security_subtitle),
                value = stringResource(R.string.profile_account_value_open),
                onClick = ProfileScreenLambda17(callbacks, 11)
            )
            ListItemDivider()
            NavigationRow(
                title = stringResource(R.string.profile_menu_more),
                subtitle = stringResource(R.string.profile_account_support_subtitle),
                value = stringResource(R.string.profile_account_value_open),
                onClick = ProfileScreenLambda17(callbacks, 1)
            )
        }

        ProfileSectionCard {
            // The third card uses the ProfileScreenColumnContent constructor that takes callbacks,
            // then state, and no number.
            ProfileScreenColumnContent(callbacks, state).Content()
        }
    }
}

/**
 * Maps each theme mode to its icon and draws it through LeadingIcon with the selection flag. The
 * when has no else, so it covers all ProfileThemeMode values.
 */
@Composable
fun ProfileThemeModeIcon(
    mode: ProfileThemeMode,
    selected: Boolean,
) {
    val icon = when (mode) {
        ProfileThemeMode.Light -> Icons.Filled.LightMode
        ProfileThemeMode.Dark -> Icons.Filled.DarkMode
        ProfileThemeMode.System -> Icons.Filled.PhoneAndroid
    }
    LeadingIcon(
        icon = icon,
        selected = selected
    )
}

/**
 * Draws the same text-fields icon for every size and varies only the icon size: Small 16dp, Medium
 * 20dp, Large 24dp, so neighbouring options differ by 4dp. The when is an expression with no else,
 * so ProfileFontSize has exactly these three values, and any new one needs a size here.
 */
@Composable
fun ProfileFontSizeOptionIcon(
    size: ProfileFontSize,
    selected: Boolean,
) {
    val iconSize = when (size) {
        ProfileFontSize.Small -> 16.dp
        ProfileFontSize.Medium -> 20.dp
        ProfileFontSize.Large -> 24.dp
    }
    LeadingIcon(
        icon = Icons.Filled.TextFields,
        selected = selected,
        iconSize = iconSize
    )
}

/**
 * Page shell for subpages: a scrolling content column, with a header overlaid at the top and, when
 * action is non-null, a bar overlaid at the bottom. Header and bar are composed after the content
 * inside one Box, so they draw over it, and their surface backgrounds hide rows scrolling
 * underneath. Each overlay reports its height through onSizeChanged into remembered state, and the
 * content's top and bottom padding are derived from those heights. The caller's modifier applies
 * only to the outer Box.
 */
@Composable
fun ProfilePage(
    title: String,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    action: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // Heights are kept in pixels as reported by onSizeChanged and start at 0. A change
        // triggers recomposition, so the padding settles after the first layout pass.
        var topFadeHeight by remember { mutableIntStateOf(0) }
        var bottomFadeHeight by remember { mutableIntStateOf(0) }
        // Used to turn the pixel heights into dp for padding. For example, at density 2.0 a 160px
        // header becomes 80dp, which is above the 72dp floor, and adding the 20dp gap gives 100dp
        // of top padding.
        val density = LocalDensity.current
        // Until the header has been measured, reserve at least 72dp for it.
        val topContentPadding = with(density) { topFadeHeight.toDp() }.coerceAtLeast(72.dp) + 20.dp
        // The measured bar height is used only when an action exists. With an action bar of 180px
        // at density 2.0, the bottom padding is 20dp + 90dp = 110dp; without an action it is a
        // flat 20dp and bottomFadeHeight is not read.
        val bottomContentPadding = if (action != null) {
            20.dp + with(density) { bottomFadeHeight.toDp() }
        } else {
            20.dp
        }
        // The two padding calls stack: first 20dp on each side, then the measured top and bottom
        // insets. Both sit inside the scroll, so at rest the first item starts below the header
        // and the last can be scrolled above the action bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(
                    top = topContentPadding,
                    bottom = bottomContentPadding
                ),
            content = content
        )

        // Header overlay. Its height feeds topFadeHeight, and its surface background covers
        // content scrolled beneath it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .onSizeChanged { size -> topFadeHeight = size.height }
                .align(Alignment.TopStart)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The back arrow calls onNavigateBack directly; ProfilePage does no other back
                    // handling.
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.cd_back)
                        )
                    }
                    Text(
                        text = title,
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
            // A divider at 20% outline alpha separates the header from the content. The bottom bar
            // uses the same divider above the action.
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
            )
        }

        // The bottom bar is composed and measured only when an action is given.
        action?.let {
            // navigationBarsPadding keeps the action above the system navigation bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .navigationBarsPadding()
                    .onSizeChanged { size -> bottomFadeHeight = size.height }
                    .align(Alignment.BottomStart)
            ) {
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 12.dp)
                ) {
                    // The caller's action is drawn inside 20dp horizontal and 12dp vertical
                    // padding, matching the body's 20dp side margins.
                    it()
                }
            }
        }
    }
}

/**
 * Full-width filled button in MoyaColors.DestructiveRed with white icon and text. fillMaxWidth is
 * appended to the caller's modifier, so the button always spans its container, with the icon, an
 * 8dp gap, then the text.
 */
@Composable
fun ProfileDestructiveActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            containerColor = MoyaColors.DestructiveRed,
            contentColor = Color.White
        )
    ) {
        // contentDescription is null; the Text beside the icon supplies the button's label.
        Icon(
            imageVector = icon,
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text)
    }
}
