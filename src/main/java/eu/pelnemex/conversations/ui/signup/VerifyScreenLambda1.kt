/*
 * Captures every argument of VerifyScreen and calls it unchanged when invoked, so the whole screen
 * can run as a parameterless composable.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.Composable

class VerifyScreenLambda1(
  private val displayNumber: String,
  private val rawE164: String,
  private val canEdit: Boolean,
  private val isVerifying: Boolean,
  private val pin: String,
  private val errorText: String,
  private val pinEnabled: Boolean,
  private val onPinChange: (String) -> Unit,
  private val onProceedToWelcome: () -> Unit,
  private val onEdit: () -> Unit,
  private val onResendSms: () -> Unit,
  private val onBack: () -> Unit,
  changed: Int
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Arguments are passed by position, so their order must match VerifyScreen's parameters;
    // several share a type, so a swap would still compile.
    VerifyScreen(
      displayNumber,
      rawE164,
      canEdit,
      isVerifying,
      pin,
      errorText,
      pinEnabled,
      onPinChange,
      onProceedToWelcome,
      onEdit,
      onResendSms,
      onBack
    )
  }
}
