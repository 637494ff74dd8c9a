// TEMPORARY (issue 4): ui/adapter/AppData, which the bottom bar's ui/nav/DynamicNavItem holds, reads
// this before the Discover screen builds. When binu/ui/BinuLauncherFragment.kt is in the build,
// delete this file.
package eu.pelnemex.conversations.binu.ui

class BinuLauncherFragment {
    companion object {
        @Volatile var darkMode: Boolean = false
    }
}
