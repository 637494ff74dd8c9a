/*
 * Key handler for one PIN digit box. It consumes a backspace key-down only when the box was empty,
 * calling onBackspaceOnEmpty. Every other event returns false and passes on. isEmpty is fixed at
 * construction, so the handler must be rebuilt when the box content changes.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

internal class VerifyScreenPinDigitBoxClosure2x1(
    private val onBackspaceOnEmpty: () -> Unit,
    private val isEmpty: Boolean,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeKeyEvent = event.nativeKeyEvent
        val consumed: Boolean
        // Checking KeyDown alone keeps one backspace press from firing twice, on down and up.
        if (event.type == KeyEventType.KeyDown &&
            Key(nativeKeyEvent.keyCode) == Key.Backspace &&
            isEmpty
        ) {
            onBackspaceOnEmpty()
            consumed = true
        } else {
            consumed = false
        }
        return consumed
    }
}
