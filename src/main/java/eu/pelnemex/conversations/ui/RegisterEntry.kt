/*
 * Bundles a key with two callbacks that take NavigationParameters: one yields a display name,
 * possibly null, and one performs the entry's action.
 */
package eu.pelnemex.conversations.ui

import eu.pelnemex.conversations.ui.nav.NavigationParameters

class RegisterEntry(
    val key: String,
    val nameResolution: NameResolutionAction,
    val action: ActivationAction,
) {
    /**
     * Wraps a fixed name in a resolver that ignores the parameters.
     */
    constructor(
        key: String,
        name: String,
        action: ActivationAction,
    ) : this(
        key,
        NameResolutionAction { name },
        action,
    )

    fun interface NameResolutionAction {
        fun activate(parameters: NavigationParameters): String?
    }

    fun interface ActivationAction {
        fun activate(parameters: NavigationParameters)
    }
}
