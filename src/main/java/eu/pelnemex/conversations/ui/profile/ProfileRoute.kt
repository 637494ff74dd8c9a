/*
 * The pages of the profile tab; each value names one screen that the navigation stack can hold.
 */
package eu.pelnemex.conversations.ui.profile

/** The pages of the profile tab; ProfileNavigator keeps a stack of them. */
enum class ProfileRoute {
    Home,
    PersonalDetails,
    Notifications,
    Settings,
    Account,
    Backup,
    Privacy,
    ConnectedDevices,
    ChatAppearance,
    MarketingPreferences,
    DebugOptions,
}
