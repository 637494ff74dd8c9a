/*
 * onCreate draws the screen, then listens at once or asks for fine-location permission first,
 * finishing if it is refused. listen shows each enabled provider's last known fix and subscribes
 * to updates from every provider. onLocationChanged keeps a fix only when LocationHelper judges it
 * better than the current one. Send stays disabled until a fix exists, and onDestroy unsubscribes.
 */
package eu.pelnemex.conversations.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import eu.pelnemex.conversations.ui.location.LocationDisabledBanner
import eu.pelnemex.conversations.ui.location.LocationTopBar
import eu.pelnemex.conversations.ui.profile.ProfileFontSize
import eu.pelnemex.conversations.ui.util.LocationHelper
import eu.pelnemex.conversations.ui.theme.MoyaTheme
import eu.pelnemex.conversations.utils.ThemeHelper
import java.util.Locale
import nu.bi.moya.R

/**
 * Share location: shows the device's current position and, on send, returns it as the extras
 * "latitude", "longitude" (double) and "accuracy" (int, metres), which the chat sends as a geo: URI.
 */
class ShareLocationActivity : AppCompatActivity(), LocationListener {

    /**
     * Compose state, so a new fix or a change in enabled redraws the screen.
     */
    private val location = mutableStateOf<Location?>(null)
    /**
     * Starts as true, so the banner stays hidden until listen has checked the location setting.
     */
    private val enabled = mutableStateOf(true)

    /**
     * Registered at construction, as the activity result API requires before the activity starts.
     */
    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) listen() else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dark = ThemeHelper.isDarkMode(this)
        setContent {
            MoyaTheme(dark, ProfileFontSize.Small) {
                Scaffold(topBar = {
                    LocationTopBar(stringResource(R.string.send_location), ::finish) {
                        // Closing this way sets no result, so the caller sees RESULT_CANCELED.
                        IconButton(::finish, content = `ComposableSingletons$ShareLocationActivityKt`.`_lambda$_1290295873` as @Composable () -> Unit)
                    }
                }) { padding ->
                    Column(Modifier.padding(padding)) {
                        if (!enabled.value) {
                            // Opens the system location settings.
                            LocationDisabledBanner { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                        }
                        val l = location.value
                        Box(Modifier.padding(16.dp)) {
                            if (l == null) (`ComposableSingletons$ShareLocationActivityKt`.`_lambda$_1062576248` as @Composable () -> Unit)()
                            else Text(String.format(Locale.ROOT, "%.5f, %.5f (±%d m)", l.latitude, l.longitude, l.accuracy.toInt()))
                        }
                        val label = stringResource(R.string.send_location)
                        // The button works only once a fix exists.
                        Button(onClick = ::send, Modifier.padding(horizontal = 16.dp), enabled = l != null) { Text(label) }
                    }
                }
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listen()
        } else {
            permission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    private fun listen() {
        val manager = getSystemService(LocationManager::class.java)
        enabled.value = manager.isLocationEnabled
        try {
            // Only enabled providers are used, so with none the screen keeps showing the unknown
            // text.
            for (provider in manager.getProviders(true)) {
                // A cached fix appears at once, and it goes through the same better-check as live
                // updates, so a fresher update can replace it.
                manager.getLastKnownLocation(provider)?.let(::onLocationChanged)
                // Updates at most once a second, with no minimum distance.
                manager.requestLocationUpdates(provider, 1000L, 0f, this)
            }
        } catch (_: SecurityException) {
            finish()
        }
    }

    override fun onLocationChanged(location: Location) {
        if (LocationHelper.isBetterLocation(location, this.location.value)) this.location.value = location
    }

    private fun send() {
        val l = location.value ?: return
        // Accuracy is truncated to whole metres, so 12.7 becomes 12.
        setResult(RESULT_OK, Intent().putExtra("latitude", l.latitude).putExtra("longitude", l.longitude).putExtra("accuracy", l.accuracy.toInt()))
        finish()
    }

    override fun onDestroy() {
        getSystemService(LocationManager::class.java).removeUpdates(this)
        super.onDestroy()
    }
}

/** Shown while no position is known (the body of the screen's first composable singleton). */
@Composable
fun ShareLocationUnknown() {
    Text(stringResource(R.string.location_unknown))
}
