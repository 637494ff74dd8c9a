/*
 * Renders one of two composable contents chosen by kind, and p1 is ignored. Kind 0 shows the
 * captured string as a small uppercase label. Any other kind lays out the welcome page: title,
 * illustration, heading, HTML body, two age-option rows bound to an AgeSelection state, and the
 * terms notice. Selecting a row works through callbacks built from that same state, so the rows
 * recompose when its value changes.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.pelnemex.conversations.ui.theme.MoyaThemeValues
import java.util.Locale
import nu.bi.moya.R

// Two merged composable lambda bodies; kind selects which one runs.
class VerifyScreenLambda7(
    private val first: Any?,
    private val kind: Int,
) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val s = first as String
                // Locale.ROOT keeps the uppercasing the same on every device. A Turkish locale,
                // for example, would turn "i" into a dotted capital.
                val s1 = s.uppercase(Locale.ROOT)
                Text(
                    s1,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
            }

            else -> {
                // The same state both decides which row looks selected and is handed to the row
                // callbacks.
                val state = first as MutableState<AgeSelection>
                val companion = Modifier
                Spacer(companion.height(16.dp))
                val s = stringResource(R.string.welcome_to_moya)
                val style = SignUpHeader1Style
                val signUpHeader1 = MoyaThemeValues.chromeColors.signUpHeader1
                Text(
                    s,
                    companion.fillMaxWidth(),
                    signUpHeader1,
                    textAlign = TextAlign.Center,
                    style = style,
                )
                // null is passed as the image's second argument.
                SignUpHeaderImage(R.drawable.welcome_illustration, null)
                val s1 = stringResource(R.string.signup_welcome_heading)
                val style1 = SignUpHeader2Style
                val colorScheme = MaterialTheme.colorScheme
                val onSurfaceVariant = colorScheme.onSurfaceVariant
                val modifier = companion.fillMaxWidth()
                Text(
                    s1,
                    modifier,
                    onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = style1,
                )
                Spacer(companion.height(8.dp))
                val colorScheme2 = MaterialTheme.colorScheme
                HtmlText(
                    R.string.signup_welcome_body,
                    style = SignUpDescriptionStyle,
                    color = colorScheme2.onBackground,
                )
                Spacer(companion.height(30.dp))
                // If the state equals neither constant, both rows show as unselected.
                val z2 = state.value == AgeSelection.OVER_18
                // remember keyed on state reuses each callback across recompositions and rebuilds
                // it only when a different state object arrives. The 18-or-older row gets second
                // argument 0 and the under-18 row gets 1.
                val o4 = remember(state) { AcceptTermsScreenLambda13(state, 0) }
                AgeOptionRow(R.string.im_18_or_older, z2, o4 as () -> Unit)
                val z3 = state.value == AgeSelection.UNDER_18
                val o5 = remember(state) { AcceptTermsScreenLambda13(state, 1) }
                AgeOptionRow(R.string.im_under_18, z3, o5 as () -> Unit)
                Spacer(companion.height(30.dp))
                // copy centers the fine print without changing the shared SignUpFinePrintStyle.
                val signUpFinePrintStyle = SignUpFinePrintStyle.copy(textAlign = TextAlign.Center)
                val colorScheme3 = MaterialTheme.colorScheme
                val onSurfaceVariant2 = colorScheme3.onSurfaceVariant
                val modifier2 = companion.fillMaxWidth()
                HtmlText(
                    R.string.terms_agreement_notice,
                    modifier2,
                    signUpFinePrintStyle,
                    onSurfaceVariant2,
                )
            }
        }
    }
}
