/*
 * Gson helpers for the debug screen. parseConfig turns a JSON object of string pairs into a map,
 * logging and returning null if parsing throws. The two data classes are the shapes the stored
 * discover URL and VAP id JSON are read into.
 */
package eu.pelnemex.conversations.debug.viewmodel

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class DiscoverConfigHelper {
    companion object {
        @JvmStatic
        fun parseConfig(value: String?): Map<String, String>? {
            return try {
                val configMap = Gson().fromJson<Map<String, String>?>(
                    value,
                    object : TypeToken<Map<String, String>>() {}.type
                )
                configMap
            } catch (e: Exception) {
                Log.e("DiscoverConfigHelper", "parseConfig: failed to parse config JSON: ${e.message}")
                null
            }
        }
    }

    /**
     * The JSON names "_variant" and "_url" map to variant and url, while province is read under
     * its own name.
     */
    data class DiscoverUrlData(
        @SerializedName("_variant")
        val variant: String? = null,
        val province: String? = null,
        @SerializedName("_url")
        val url: String? = null
    )

    data class VapIdData(
        val vapId: Int? = null
    )
}
