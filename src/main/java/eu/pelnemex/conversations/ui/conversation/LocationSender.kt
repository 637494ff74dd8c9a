/*
 * Sends the device's current position as a geo URI message in reply to a location-request message.
 * It checks the fine-location permission, makes a one-shot high-accuracy fused location request,
 * sends the result, rewrites the request's body marker to its success form and stores the updated
 * request. Without permission, it queues the request message and asks for the permission instead.
 */
package eu.pelnemex.conversations.ui.conversation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import android.location.Location
import android.widget.Toast

import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.ConversationFragment
import eu.pelnemex.conversations.ui.XmppActivity
import eu.pelnemex.conversations.utils.GeoHelper

import nu.bi.moya.R

object LocationSender {
    /**
     * Requests the location permission if it is not granted yet; otherwise fetches
     * the current location, sends it as a geo: URI message and patches the
     * triggering gps-request to gps-request-success.
     */
    fun sendMyLocation(
        activity: XmppActivity,
        message: Message,
    ) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The message is queued on the conversation fragment's pendingMessage only when that
            // fragment is found. If none is found, it is not kept.
            ConversationFragment.findConversationFragment(activity)?.pendingMessage?.push(message)
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                21555,
            )
            // Nothing is fetched in this call. The permission prompt is the only effect.
            return
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return

        // One-shot high-accuracy fetch: updates are removed after the first result.
        val xmppConnectionService = activity.xmppConnectionService ?: return
        val client = LocationServices.getFusedLocationProviderClient(activity)
        val request = com.google.android.gms.location.LocationRequest.Builder(
            com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY,
            1000L,
        ).apply {
            setWaitForAccurateLocation(false)
            setMinUpdateIntervalMillis(1000L)
            setMaxUpdateDelayMillis(2000L)
        }.build()
        val callback = object : com.google.android.gms.location.LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Updates are removed first, so only this one result is handled even if more fixes
                // are already queued.
                client.removeLocationUpdates(this)
                // The last entry is the most recent fix in the batch. An empty batch shows a toast
                // and sends nothing.
                val loc: Location? = result.locations.lastOrNull()
                if (loc == null) {
                    Toast.makeText(activity, R.string.location_unknown, Toast.LENGTH_LONG).show()
                    return
                }
                val uri = GeoHelper.geoUri(loc.latitude, loc.longitude, loc.accuracy)
                // The location message goes to the same conversation with the same encryption as
                // the request message.
                val toSend = Message(message.conversation, uri, message.encryption, Message.STATUS_UNSEND)
                toSend.edited = ""

                xmppConnectionService.sendMessage(toSend)

                val body = message.body
                // The marker is rewritten and the request message is stored again by uuid. This
                // only happens when a database backend exists and the uuid is non-null.
                message.body = body.replace(
                    "moya.location.request.gps",
                    "moya.location.request.gps.success",
                )
                val uuid = message.uuid
                xmppConnectionService.databaseBackend?.let { db ->
                    if (uuid != null) db.updateMessage(message, uuid)
                }
            }
        }
        // Results arrive on the main looper, so the toast and the message calls in the callback
        // run on the main thread.
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
    }
}
