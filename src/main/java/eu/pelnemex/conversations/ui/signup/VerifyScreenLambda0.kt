/*
 * Lays out the body of the phone-verification step inside a column: an illustration, a centered
 * title, a centered instruction line, the card showing the number being verified, and the PIN
 * entry row. Every value and callback is captured at construction and only forwarded. The class
 * keeps no state of its own and reads strings and colors from resources and the theme each time it
 * composes.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import nu.bi.moya.R

class VerifyScreenLambda0(
  private val displayNumber: String,
  private val rawE164: String,
  private val canEdit: Boolean,
  private val onProceedToWelcome: () -> Unit,
  private val onEdit: () -> Unit,
  private val pin: String,
  private val pinEnabled: Boolean,
  private val onPinChange: (String) -> Unit,
  private val onResendSms: () -> Unit
) : @Composable ColumnScope.() -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    SignUpHeaderImage(R.drawable.verify_illustration)
    Spacer(modifier = Modifier.height(8.dp))
    Text(
      text = stringResource(R.string.binu_verify_your_number),
      color = MoyaThemeValues.chromeColors.signUpHeader1,
      style = SignUpHeader1Style,
      textAlign = TextAlign.Center,
      modifier = Modifier
        .fillMaxWidth(1.0f)
    )
    Spacer(modifier = Modifier.height(20.dp))
    Text(
      text = stringResource(R.string.binu_weve_smsed_a_pin_to),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = SignUpHeader2Style,
      textAlign = TextAlign.Center,
      modifier = Modifier
        .fillMaxWidth(1.0f)
    )
    Spacer(modifier = Modifier.height(20.dp))
    PhoneNumberCard(
      displayNumber = displayNumber,
      rawE164 = rawE164,
      canEdit = canEdit,
      onProceedToWelcome = onProceedToWelcome,
      onEdit = onEdit
    )
    Spacer(modifier = Modifier.height(16.dp))
    // isBusy is the inverse of pinEnabled: while entry is enabled, the PIN input is told it is not
    // busy.
    PinInput(
      pin = pin,
      isBusy = !pinEnabled,
      onResendSms = onResendSms,
      onPinChange = onPinChange
    )
  }
}
