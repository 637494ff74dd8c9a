/*
 * Holds the form in Compose state fields that PhoneNumberScreen reads and its callbacks write.
 * Next checks the number locally, then hands it to
 * QuickConversationsService.orchestrateRegistration. The answer returns through the
 * OnVerificationRequested callbacks, which arrive off the UI thread and so hop onto it.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import eu.pelnemex.conversations.binu.services.QuickConversationsService
import eu.pelnemex.conversations.binu.util.ApiDialogHelper
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.signup.PhoneNumberScreen
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import io.michaelrocks.libphonenumber.android.NumberParseException
import java.util.Locale
import nu.bi.moya.R

/** Sign-up step 2: the phone number the SMS code goes to; then VerifyActivity. */
class SignUpWithPhoneNumberActivity : XmppActivity(), QuickConversationsService.OnVerificationRequested {

    private var countryCode by mutableStateOf("")
    private var phoneNumber by mutableStateOf("")
    private var errorText by mutableStateOf("")
    private var focusNumber by mutableStateOf(true)
    private var requesting by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Prefills the dialling code from the device locale's country; getCountryCodeForRegion
        // gives 0 for an unknown or empty region, which leaves the field empty.
        val code = PhoneNumberUtilWrapper.getInstance(this).getCountryCodeForRegion(Locale.getDefault().country)
        if (code > 0) countryCode = code.toString()
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                // The form is enabled only while no request is in flight.
                PhoneNumberScreen(
                    countryCode, phoneNumber, errorText, focusNumber, !requesting,
                    onCountryCodeChange = { countryCode = it },
                    onPhoneNumberChange = { phoneNumber = it; errorText = "" },
                    onNumberFieldFocused = { focusNumber = false },
                    onNext = ::requestCode,
                    onBack = ::finish,
                    onCancel = ::finish,
                )
            }
        }
    }

    private fun requestCode() {
        // Does nothing until the service is bound.
        val service = xmppConnectionService ?: return
        val util = PhoneNumberUtilWrapper.getInstance(this)
        // Joined as "+", code and number, so "44" and "7700900123" parse as "+447700900123"; a
        // parse error counts as an invalid number.
        val number = try { util.parse("+$countryCode$phoneNumber", null) } catch (e: NumberParseException) { null }
        if (number == null || !util.isValidNumber(number)) {
            errorText = getString(R.string.invalid_phone_number)
            return
        }
        // Only onVerificationRequestFailed clears this again.
        requesting = true
        service.mQuickConversationsService.orchestrateRegistration(number)
    }

    override fun onBackendConnected() {
        // Registered on each bind and removed in onStop, so a stopped screen hears no answers.
        xmppConnectionService.mQuickConversationsService.addOnVerificationRequestedListener(this)
    }

    override fun onStop() {
        xmppConnectionService?.mQuickConversationsService?.removeOnVerificationRequestedListener(this)
        super.onStop()
    }

    override fun refreshUiReal() {}

    /**
     * Called on the executor's thread, hence runOnUiThread before touching state or showing the
     * dialog.
     */
    override fun onVerificationRequestFailed(code: Int, exception: Exception?) = runOnUiThread {
        requesting = false
        ApiDialogHelper.createError(this, code, exception).show()
    }

    override fun onVerificationRequested() = runOnUiThread(VerifyActivityLambda14(this, 0L, 1))

    override fun onVerificationRequestedRetryAt(deadline: Long) = runOnUiThread(VerifyActivityLambda14(this, deadline, 1))

    /**
     * Passes the elapsed-realtime deadline (0 means no wait) on to VerifyActivity, and finishes
     * this screen so Back does not return to it.
     */
    fun performRedirectToVerificationActivity(retrySmsAfter: Long) {
        startActivity(Intent(this, VerifyActivity::class.java).putExtra(VerifyActivity.EXTRA_RETRY_SMS_AFTER, retrySmsAfter))
        finish()
    }
}
