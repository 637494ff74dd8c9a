/*
 * Maps a fixed integer variant to one ProfileCallbacks call, so a single invokable class can serve
 * as any no-argument click handler on the profile screen.
 */
package eu.pelnemex.conversations.ui.profile

// One class serves several click handlers of the profile screen; variant selects which one runs.
class ProfileScreenLambda17(val callbacks: ProfileCallbacks, val variant: Int) : () -> Unit {
    override fun invoke() {
        when (variant) {
            // Variants 0 to 3, 9 and 10 send a ProfileHomeAction, while 4 to 7 and 11 to 13
            // request a ProfileRoute.
            0 -> callbacks.onHomeAction.invoke(ProfileHomeAction.Help)
            1 -> callbacks.onHomeAction.invoke(ProfileHomeAction.Questions)
            2 -> callbacks.onHomeAction.invoke(ProfileHomeAction.Terms)
            3 -> callbacks.onHomeAction.invoke(ProfileHomeAction.AppVersion)
            4 -> callbacks.onRouteRequested.invoke(ProfileRoute.Notifications)
            5 -> callbacks.onRouteRequested.invoke(ProfileRoute.Settings)
            6 -> callbacks.onRouteRequested.invoke(ProfileRoute.Account)
            7 -> callbacks.onRouteRequested.invoke(ProfileRoute.PersonalDetails)
            // Variants 8 and 14 call callbacks that take no argument.
            8 -> callbacks.onOpenDebugOptions.invoke()
            9 -> callbacks.onHomeAction.invoke(ProfileHomeAction.Invite)
            10 -> callbacks.onHomeAction.invoke(ProfileHomeAction.Rate)
            11 -> callbacks.onRouteRequested.invoke(ProfileRoute.Privacy)
            12 -> callbacks.onRouteRequested.invoke(ProfileRoute.MarketingPreferences)
            13 -> callbacks.onRouteRequested.invoke(ProfileRoute.Backup)
            14 -> callbacks.onEditAvatar.invoke()
            // Variant 15 picks the quiet-hours start; any other unmatched value, negative or above
            // 15, falls to the end field, so a bad variant never throws.
            15 -> callbacks.onQuietHoursTimeRequested.invoke(ProfileTimeField.Start)
            else -> callbacks.onQuietHoursTimeRequested.invoke(ProfileTimeField.End)
        }
    }
}
