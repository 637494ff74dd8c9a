/*
 * Renders one of five profile screens from the captured state and callbacks, chosen by kind: 0
 * settings, 1 home, 2 notifications, 3 personal details, and any other value privacy. Each call
 * passes index or 1 through updateChangedFlags as the changed flags, while p2 is only cast.
 */
package eu.pelnemex.conversations.ui.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

class ProfileScreenLambda7(
    val state: ProfileUiState,
    val callbacks: ProfileCallbacks,
    val index: Int,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 must be a Composer and p2 an Int, or these casts throw ClassCastException before any
        // screen is chosen.
        val composer = p1 as Composer
        p2 as Int
        when (kind) {
            0 -> {
                SettingsScreen(
                    state,
                    callbacks,
                    composer,
                    Updater.updateChangedFlags(index or 1),
                )
                return Unit
            }

            1 -> {
                HomeScreen(
                    state,
                    callbacks,
                    composer,
                    Updater.updateChangedFlags(index or 1),
                )
                return Unit
            }

            2 -> {
                NotificationsScreen(
                    state,
                    callbacks,
                    composer,
                    Updater.updateChangedFlags(index or 1),
                )
                return Unit
            }

            3 -> {
                PersonalDetailsScreen(
                    state,
                    callbacks,
                    composer,
                    Updater.updateChangedFlags(index or 1),
                )
                return Unit
            }

            else -> {
                // Any kind outside 0 to 3 lands here, including negative values.
                PrivacyScreen(state, callbacks, composer, Updater.updateChangedFlags(index or 1))
                return Unit
            }
        }
    }
}
