/*
 * Builds geo: URIs with Locale.ROOT, so the decimal point stays a dot on every device. It also
 * finds the first geo: URI in a message body and turns it into two view intents, and tells whether
 * the location plugin may be used; the plugin preference defaults to true.
 */
package eu.pelnemex.conversations.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.preference.PreferenceManager
import eu.pelnemex.conversations.entities.Message
import eu.pelnemex.conversations.ui.ShowLocationActivity
import java.util.Locale
import java.util.regex.Pattern

/** geo: URIs (RFC 5870) for shared locations: building them, finding them in text, opening them. */
object GeoHelper {
    /**
     * Matches latitude and longitude, then an optional altitude, crs, u and any further name=value
     * parameters with percent escapes; a bare "geo:52.5,13.4" matches too.
     */
    @JvmField
    val GEO_URI: Pattern = Pattern.compile(
        "geo:(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)(?:,-?\\d+(?:\\.\\d+)?)?(?:;crs=[\\w-]+)?(?:;u=\\d+(?:\\.\\d+)?)?(?:;[\\w-]+=(?:[\\w\\-.!~*'()]|%[\\da-fA-F]{2})+)*",
        Pattern.CASE_INSENSITIVE,
    )

    /** geo:LAT,LON;u=ACCURACY, the accuracy in metres rounded to whole ones. */
    @JvmStatic
    fun geoUri(latitude: Double, longitude: Double, accuracy: Number): String =
        String.format(Locale.ROOT, "geo:%.6f,%.6f;u=%d", latitude, longitude, Math.round(accuracy.toDouble()))

    /** Whether an app answers the location plugin's request and the user has not turned it off. */
    @JvmStatic
    fun isLocationPluginInstalledAndDesired(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_share_location_plugin", true) &&
            context.packageManager.queryIntentActivities(Intent("eu.pelnemex.conversations.location.request"), 0).isNotEmpty()

    /** Intents showing the location a geo message holds, the app's own screen first: none when its body holds no geo: URI. */
    @JvmStatic
    fun createGeoIntentsFromMessage(context: Context, message: Message): List<Intent> {
        // A null body returns at once. find() takes the first match anywhere in the text, so "meet
        // at geo:1,2 now" yields "geo:1,2".
        val matcher = GEO_URI.matcher(message.body ?: return emptyList())
        if (!matcher.find()) return emptyList()
        val uri = Uri.parse(matcher.group())
        // The app's own location screen comes first; the ACTION_VIEW intent lets any other map app
        // take the same URI.
        return listOf(Intent(context, ShowLocationActivity::class.java).setData(uri), Intent(Intent.ACTION_VIEW, uri))
    }
}
