/*
 * Holds the selected tab and optional dynamic item; dot hidden, enabled and visible by default.
 */
package eu.pelnemex.conversations.ui.nav

data class BottomNavState(
    val selectedTab: BottomNavTab,
    val dynamicItem: DynamicNavItem?,
    val showUnreadDot: Boolean = false,
    val enabled: Boolean = true,
    val visible: Boolean = true
)
