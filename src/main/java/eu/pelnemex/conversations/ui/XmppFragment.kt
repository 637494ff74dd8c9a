/*
 * Base class for fragments that receive service events from their screen: overriding
 * onBackendConnected is optional, but refresh must be implemented.
 */
package eu.pelnemex.conversations.ui

import androidx.fragment.app.Fragment

/**
 * Base of the fragments the main screen hosts: its XmppActivity tells them when the service is
 * bound and when to reload.
 */
abstract class XmppFragment : Fragment() {
    open fun onBackendConnected() {}

    abstract fun refresh()
}
