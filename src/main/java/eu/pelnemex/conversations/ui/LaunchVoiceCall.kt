/*
 * Starts a call from the fragment, passing the voice call action string.
 */
package eu.pelnemex.conversations.ui

class LaunchVoiceCall(private val receiver: ConversationFragment) : () -> Unit {
    override fun invoke() {
            receiver.launchCall("action_make_voice_call")
        }
    }
