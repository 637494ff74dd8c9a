/*
 * Shows a Compose country picker. Each supported phone region is paired with its calling code, and
 * the list is sorted by Country's own ordering. ChooseRegion then renders the list inside
 * MoyaTheme, using the current dark-mode setting and the small font size.
 */
package eu.pelnemex.conversations.binu.ui

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier

import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper

class ChooseCountryActivity : SystemBarsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place when the activity creates its
        // window.
        setTheme(ThemeHelper.find(this))
        super.onCreate(savedInstanceState)
        val countries = PhoneNumberUtilWrapper.getInstance(this).supportedRegions.map {
            PhoneNumberUtilWrapper.Country(
                it!!,
                PhoneNumberUtilWrapper.getInstance(this).getCountryCodeForRegion(
                    it
                )
            )
        }.sorted()
        val darkMode = ThemeHelper.isDarkMode(this, null, null)
        setContent { MoyaTheme(darkMode, ProfileFontSize.Small) { ChooseRegion(this, countries, Modifier) } }
    }
}
