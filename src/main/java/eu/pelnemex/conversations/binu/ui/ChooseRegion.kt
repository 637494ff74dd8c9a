/*
 * Compose list of countries, one row each with the name and the dialling code such as "+44". A tap
 * ends the hosting activity with RESULT_OK and the picked region.
 */
package eu.pelnemex.conversations.binu.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import eu.pelnemex.conversations.binu.util.PhoneNumberUtilWrapper

/** The country list: a tap answers the region code (extra "country") to the caller. */
@Composable
fun ChooseRegion(activity: Activity, countries: List<PhoneNumberUtilWrapper.Country>, modifier: Modifier) {
    LazyColumn(modifier) {
        items(countries) { country ->
            ListItem(
                headlineContent = { Text(country.name) },
                trailingContent = { Text("+" + country.code) },
                modifier = Modifier.clickable {
                    // The caller gets the region code (such as "GB"), not the dialling code shown
                    // in the row.
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("country", country.region))
                    activity.finish()
                },
            )
        }
    }
}
