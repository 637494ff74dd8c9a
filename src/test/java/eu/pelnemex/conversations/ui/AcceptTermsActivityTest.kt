/*
 * Drives the terms screen's under-18 path in Compose. Choosing under 18 shows the guardian
 * agreement, and continuing opens a date-of-birth dialog. That dialog refuses a birth date less
 * than eighteen years back until the year picker is moved back eighteen years.
 */
package eu.pelnemex.conversations.ui

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.util.Calendar
import nu.bi.moya.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The terms screen as the router opens it (a plain intent for AcceptTermsActivity). */
@RunWith(RobolectricTestRunner::class)
class AcceptTermsActivityTest {
    @get:Rule val rule = createAndroidComposeRule<AcceptTermsActivity>()

    private fun text(id: Int) = rule.onNodeWithText(rule.activity.getString(id))

    /**
     * Walks the view tree depth first and collects every NumberPicker, since the date dialog is
     * built from plain views.
     */
    private fun pickers(v: View): List<NumberPicker> =
        if (v is NumberPicker) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { pickers(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun underEighteenGivesDateOfBirthAndNeedsEighteenYears() {
        text(R.string.age_18_and_older_option).assertIsDisplayed()
        text(R.string.age_under_18_option).performClick()
        text(R.string.parent_guardian_agrees).assertIsDisplayed()
        text(R.string.agree_and_continue).performClick()
        rule.onNodeWithText("Your date of birth").assertIsDisplayed()

        // Seeded with today: 0 years, refused and the dialog stays with the error.
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("At least 18 years required with wrong birthdate.").assertIsDisplayed()

        // Spin the year picker back 18 years, as a user's turn of the wheel does.
        val year = pickers(ShadowDialog.getLatestDialog().window!!.decorView).single { it.maxValue == Calendar.getInstance().get(Calendar.YEAR) }
        rule.runOnUiThread {
            // setValueInternal with notify set to true is called because the public setValue does
            // not notify the change listener, and the dialog must see the new year as it would
            // after a user's scroll.
            NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(year, year.value - 18, true)
        }
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Your date of birth").assertDoesNotExist()
    }
}
