/*
 * Holds every argument for one PinDigitBox and composes it with them when invoked, so a single
 * digit box can be passed around as a parameterless composable.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

class VerifyScreenLambda15(
  private val digit: String,
  private val isFocused: Boolean,
  private val isError: Boolean,
  private val focusRequester: FocusRequester,
  private val enabled: Boolean,
  private val onDigitChange: (String) -> Unit,
  private val onFocused: () -> Unit,
  private val onBackspace: () -> Unit,
  private val onDone: () -> Unit,
  private val onNext: () -> Unit,
  changed: Int
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Positional call: the five trailing callbacks must stay in PinDigitBox's parameter order.
    PinDigitBox(
      digit,
      isFocused,
      isError,
      focusRequester,
      enabled,
      onDigitChange,
      onFocused,
      onBackspace,
      onDone,
      onNext
    )
  }
}
