/*
 * Shows the sign-up terms screen in Compose, themed by the system dark mode at small font size.
 * Both of its callbacks lead to one step that opens phone-number sign-up.
 */
package eu.pelnemex.conversations.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import eu.pelnemex.conversations.binu.ui.SignUpWithPhoneNumberActivity
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.signup.AcceptTermsScreen
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

/**
 * First sign-up step: the terms and the age band (ui/signup/AcceptTermsScreen). 18 or older goes
 * on at once; under 18 goes on only when the date of birth gives at least 18 whole years, as the
 * date dialog's error says.
 */
class AcceptTermsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                // The date callback returns whether the age passes, so the screen can react to
                // false. An age of 17 gives false and nothing opens, while 18 gives true and
                // proceed runs.
                AcceptTermsScreen(
                    onContinue = { proceed() },
                    onDateConfirmed = { ageYears -> (ageYears >= 18).also { if (it) proceed() } },
                )
            }
        }
    }

    private fun proceed() {
        startActivity(Intent(this, SignUpWithPhoneNumberActivity::class.java))
        // Finishing removes this step from the back stack, so Back from phone sign-up does not
        // return here.
        finish()
    }
}
