/*
 * Shows a received geo location. onCreate matches the intent's data string, formats the first two
 * captured numbers, and builds a Compose screen around that text. share hands the formatted text
 * to other apps, while openMap passes the original data URI on unchanged. The three icon
 * composables at the end are drawn through RestoreScreenComponentsKt$$ExternalSyntheticLambda3, as
 * its variants 13, 14 and 15.
 */
package eu.pelnemex.conversations.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import eu.pelnemex.conversations.ui.location.LocationTopBar
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.GeoHelper
import eu.pelnemex.conversations.utils.ThemeHelper
import java.util.Locale
import nu.bi.moya.R

/**
 * Shows a received location (the intent's data, a geo: URI): its coordinates, a button sharing
 * them as text and one opening them in a maps app. Its icons are the first commit's
 * ComposableSingletons$ShowLocationActivityKt.
 */
class ShowLocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty means a missing data string reaches the matcher as an empty string and simply
        // fails to match.
        val matcher = GeoHelper.GEO_URI.matcher(intent.dataString.orEmpty())
        // When nothing matches, the activity closes before any content is set, so nothing is
        // drawn.
        if (!matcher.find()) return finish()
        // Groups 1 and 2 are parsed as doubles and printed with five decimals in Locale.ROOT, so
        // the decimal mark is always a dot and the comma only separates the pair; for example,
        // 52.5200066 and 13.404954 become "52.52001, 13.40495".
        val position = String.format(Locale.ROOT, "%.5f, %.5f", matcher.group(1)!!.toDouble(), matcher.group(2)!!.toDouble())
        setContent {
            // The font size is fixed at Small here rather than read from the profile preferences.
            MoyaTheme(ThemeHelper.isDarkMode(this), ProfileFontSize.Small) {
                Scaffold(
                    topBar = {
                        LocationTopBar(stringResource(R.string.show_location), ::finish) {
                            // The back button's content comes from
                            // ComposableSingletons$ShowLocationActivityKt, cast to a composable
                            // lambda, and tapping it finishes the screen.
                            IconButton(::finish, content = `ComposableSingletons$ShowLocationActivityKt`.`lambda$638165930` as @Composable () -> Unit)
                        }
                    },
                    floatingActionButton = {
                        FloatingActionButton(::openMap, content = `ComposableSingletons$ShowLocationActivityKt`.`_lambda$_1666870778` as @Composable () -> Unit)
                    },
                ) { padding ->
                    Column(Modifier.padding(padding).padding(16.dp)) {
                        Text(position)
                        // Shares exactly the text shown above, which was captured once when
                        // onCreate ran.
                        IconButton({ share(position) }, content = `ComposableSingletons$ShowLocationActivityKt`.`_lambda$_104565293` as @Composable () -> Unit)
                    }
                }
            }
        }
    }

    private fun share(position: String) {
        // Wrapping the send intent in a chooser makes the user pick a target each time; the share
        // string titles the chooser.
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, position), getString(R.string.share)))
    }

    /** The location in a maps app (a geo: view), or a toast when none is installed. */
    private fun openMap() {
        try {
            // The untouched data string is viewed, so the maps app gets the full URI rather than
            // the rounded text; onCreate has already checked that it matches GEO_URI.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.dataString)))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(this, R.string.no_application_found, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Drawn as variant 13; the auto-mirrored arrow flips in right-to-left layouts.
 */
@Composable
fun ShowLocationBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
}

/**
 * Drawn as variant 14; its description is the same share string that titles the chooser.
 */
@Composable
fun ShowLocationShareIcon() {
    Icon(Icons.Filled.Share, stringResource(R.string.share))
}

/**
 * Drawn as variant 15, on the floating button that runs openMap.
 */
@Composable
fun ShowLocationMapIcon() {
    Icon(Icons.Filled.Map, stringResource(R.string.location_open_map))
}
