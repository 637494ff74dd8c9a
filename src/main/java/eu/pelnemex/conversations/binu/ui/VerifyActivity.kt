/*
 * Verifies the first account's number by SMS code through QuickConversationsService, listening as
 * both OnVerification and OnVerificationRequested while started. Compose state fields drive
 * VerifyScreen. The resend button is held back until the elapsed-realtime deadline retrySmsAfter,
 * counted down by a one-second ticker. An account already verified sends the user straight on to
 * SignUpProfileDetails.
 */
package eu.pelnemex.conversations.binu.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import eu.pelnemex.conversations.binu.services.QuickConversationsService
import eu.pelnemex.conversations.binu.util.AccountUtils
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.entities.Account
import eu.pelnemex.conversations.ui.ThemedAlertDialog
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.signup.VerifyScreen
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import eu.pelnemex.conversations.utils.TimeFrameUtils
import kotlinx.coroutines.delay
import nu.bi.moya.R

/**
 * Verification of the account's phone number by SMS code.
 */
class VerifyActivity : XmppActivity(), QuickConversationsService.OnVerification, QuickConversationsService.OnVerificationRequested {

    companion object {
        const val EXTRA_RETRY_SMS_AFTER = "retry_sms_after"
    }

    var account: Account? = null
    var pin: String? by mutableStateOf(null)
    var verifying by mutableStateOf(false)
    var requestingSms by mutableStateOf(false)
    private var number by mutableStateOf("")
    /**
     * Deadline on SystemClock.elapsedRealtime, taken from the intent extra or a later 429; 0 means
     * resending is allowed at once.
     */
    private var retrySmsAfter by mutableLongStateOf(0L)
    /**
     * Stays 0 until the ticker's first run, so the resend button starts held back whenever a
     * deadline is set.
     */
    private var now by mutableLongStateOf(0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retrySmsAfter = intent.getLongExtra(EXTRA_RETRY_SMS_AFTER, 0L)
        // System Back goes through the same handler as the screen's back button.
        onBackPressedDispatcher.addCallback(this) { VerifyActivityLambda4(this@VerifyActivity, 1).invoke() }
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            // Restarted whenever the deadline changes. It ticks once a second and stops once the
            // deadline has passed, so a deadline of 0 ends after one tick.
            LaunchedEffect(retrySmsAfter) {
                while (true) {
                    now = SystemClock.elapsedRealtime()
                    if (now >= retrySmsAfter) break
                    delay(1000)
                }
            }
            // Milliseconds left: a deadline 60000 ms ahead gives 60000 on the first tick and about
            // 59000 a second later. At 0 or below, the label shows no countdown.
            val wait = retrySmsAfter - now
            MoyaTheme(dark, ProfileFontSize.Small) {
                VerifyScreen(
                    number, pin.orEmpty(), !verifying, requestingSms || wait > 0,
                    if (wait > 0) getString(R.string.resend_sms_in, TimeFrameUtils.resolve(this, wait)) else getString(R.string.resend_sms),
                    "", !verifying,
                    onPinChanged = { pin = it },
                    onVerifyClick = VerifyActivityLambda4(this, 0),
                    onBackClick = VerifyActivityLambda4(this, 1),
                    onResendClick = VerifyActivityLambda4(this, 2),
                    onChangeNumberClick = VerifyActivityLambda4(this, 3),
                )
            }
        }
    }

    override fun onBackendConnected() {
        // Without any account the screen stays as it is, showing no number.
        val account = AccountUtils.getFirst(xmppConnectionService) ?: return
        this.account = account
        // An account without the unverified flag needs no code, so the user moves straight on.
        if (!account.isOptionSet(Account.OPTION_UNVERIFIED)) {
            performPostVerificationRedirect()
            return
        }
        number = PhoneNumberUtilWrapper.toFormattedPhoneNumber(this, account.jid)
        // Both listeners are added on every bind and dropped in onStop; adding again is harmless
        // because the service keeps them in sets.
        xmppConnectionService.mQuickConversationsService.addOnVerificationListener(this)
        xmppConnectionService.mQuickConversationsService.addOnVerificationRequestedListener(this)
    }

    override fun onStop() {
        xmppConnectionService?.mQuickConversationsService?.let {
            it.removeOnVerificationListener(this)
            it.removeOnVerificationRequestedListener(this)
        }
        super.onStop()
    }

    override fun refreshUiReal() {}

    fun performPostVerificationRedirect() {
        startActivity(Intent(this, SignUpProfileDetails::class.java))
        finish()
    }

    /** Back leaves the app (the number stays to verify); changing the number drops the account first. */
    fun abort(changeNumber: Boolean) {
        val account = account
        // With no account loaded, even a change of number only finishes.
        if (!changeNumber || account == null) {
            finish()
            return
        }
        ThemedAlertDialog.Builder(this)
            .setMessage(R.string.abort_registration_procedure)
            .setPositiveButton(R.string.yes, VerifyActivityLambda13(this, 0, account, Intent(this, SignUpWithPhoneNumberActivity::class.java)))
            .setNegativeButton(R.string.no, null)
            .create().show()
    }

    /**
     * Every listener callback arrives on the service executor's thread and is moved to the UI
     * thread before state is touched.
     */
    override fun onVerificationFailed(code: Int, exception: Exception?) = runOnUiThread(VerifyActivityLambda9(this, code, exception, 0))

    override fun onVerificationSucceeded() = runOnUiThread(VerifyActivityLambda1(this, 0))

    override fun onVerificationRetryAt(deadline: Long) = runOnUiThread(VerifyActivityLambda1(this, 3))

    override fun onVerificationRequestFailed(code: Int, exception: Exception?) = runOnUiThread(VerifyActivityLambda9(this, code, exception, 1))

    override fun onVerificationRequested() = runOnUiThread(VerifyActivityLambda1(this, 2))

    override fun onVerificationRequestedRetryAt(deadline: Long) = runOnUiThread {
        // The new deadline is set first, which restarts the countdown ticker keyed on it.
        retrySmsAfter = deadline
        VerifyActivityLambda14(this, deadline, 0).run()
    }
}
