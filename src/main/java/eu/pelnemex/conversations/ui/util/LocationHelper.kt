/*
 * Helpers for choosing between two location fixes and for reading a latitude/longitude pair from a
 * comma-separated string into an osmdroid GeoPoint.
 */
package eu.pelnemex.conversations.ui.util

import android.location.Location
import org.osmdroid.util.GeoPoint

object LocationHelper {
    /**
     * Any fix beats none. A fix more than two minutes newer always wins, and one more than two
     * minutes older always loses. Inside that window, take a fix 30 s newer but 20 m less
     * accurate: it wins only from the same provider, because its accuracy gap is under 200.
     */
    fun isBetterLocation(candidate: Location, current: Location?): Boolean {
        current ?: return true
        val timeDelta = candidate.time - current.time
        val candidateIsSignificantlyNewer = timeDelta > 2 * 60 * 1000L
        val candidateIsSignificantlyOlder = timeDelta < -2 * 60 * 1000L
        val candidateIsNewer = timeDelta > 0L
        if (candidateIsSignificantlyNewer) {
            return true
        }
        if (candidateIsSignificantlyOlder) {
            return false
        }
        val accuracyDelta = (candidate.accuracy - current.accuracy).toInt()
        val candidateIsLessAccurate = accuracyDelta > 0
        val candidateIsMoreAccurate = accuracyDelta < 0
        val candidateIsSignificantlyLessAccurate = accuracyDelta > 200
        val isFromSameProvider = candidate.provider == current.provider
        return candidateIsMoreAccurate ||
            (candidateIsNewer && !candidateIsLessAccurate) ||
            (candidateIsNewer && !candidateIsSignificantlyLessAccurate && isFromSameProvider)
    }

    fun parseLatLong(macString: String?): GeoPoint? {
        if (macString.isNullOrEmpty()) {
            return null
        }
        // The input "52.1,4.3?z=10" gives 52.1 and 4.3, because text after '?' in the second field
        // is dropped.
        val symbols = macString.split(",").toTypedArray()
        if (symbols[1].contains("?")) {
            symbols[1] = symbols[1].substring(0, symbols[1].indexOf("?"))
        }
        return GeoPoint(symbols[0].toDouble(), symbols[1].toDouble())
    }
}
