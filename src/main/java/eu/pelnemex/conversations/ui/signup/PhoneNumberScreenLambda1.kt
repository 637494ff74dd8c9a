/*
 * Holds the eleven arguments of a PhoneNumberScreen call and, when invoked with a Composer, calls
 * the screen again with exactly those values. The incoming changed flags are not used.
 */
package eu.pelnemex.conversations.ui.signup

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Recomposes PhoneNumberScreen with the arguments it was first called with.
class PhoneNumberScreenLambda1(
    private val countryCode: String,
    private val phoneNumber: String,
    private val errorText: String,
    private val requestFocusOnNumber: Boolean,
    private val isEnabled: Boolean,
    private val onCountryCodeChange: (String) -> Unit,
    private val onPhoneNumberChange: (String) -> Unit,
    private val onNumberFieldFocused: () -> Unit,
    private val onNext: () -> Unit,
    private val onBack: () -> Unit,
    private val onCancel: () -> Unit,
    changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Arguments follow the constructor order, then the composer and updateChangedFlags(1)
        // instead of the flags passed to invoke.
        PhoneNumberScreen(
            countryCode,
            phoneNumber,
            errorText,
            requestFocusOnNumber,
            isEnabled,
            onCountryCodeChange,
            onPhoneNumberChange,
            onNumberFieldFocused,
            onNext,
            onBack,
            onCancel,
            composer,
            updateChangedFlags(1),
        )
    }
}
