/*
 * Defers a launch callback until fine location permission is either already granted or has just
 * been answered, asking through the activity result registry of a ComponentActivity.
 */
package eu.pelnemex.conversations.ui.adapter

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Runs a web-app launch once the location question is settled: at once when the app doesn't use
 * location or the permission is granted, otherwise after the user answers the permission prompt
 * (either way; the web app handles a refusal).
 */
object WrapLocationPermission {

    fun launchWhenSettled(activity: Activity, useLocation: Boolean, launch: () -> Unit) {
        // An activity that is not a ComponentActivity cannot register for a result, so it launches
        // at once without asking.
        if (!useLocation || activity !is ComponentActivity ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            launch()
            return
        }
        // The launcher is declared before register so that the callback can refer to it.
        var launcher: ActivityResultLauncher<String>? = null
        // The callback ignores the answer: launch runs whether permission was granted or refused,
        // and the launcher unregisters itself first so each request fires once.
        launcher = activity.activityResultRegistry.register("wrap_location", ActivityResultContracts.RequestPermission()) {
            launcher?.unregister()
            launch()
        }
        launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
