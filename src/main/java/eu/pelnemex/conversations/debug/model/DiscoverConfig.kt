package eu.pelnemex.conversations.debug.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * Discover URL configuration: either a direct URL or a variant and province mapping.
 */
data class DiscoverConfig(
    @SerializedName("_variant") var variant: String? = null,
    var province: String? = null,
    @SerializedName("_url") var url: String? = null
) {
    /**
     * Convert to JSON string
     */
    fun toJson(): String = Gson().toJson(this)

    companion object {
        /**
         * Parse JSON string, falling back to an empty configuration
         */
        fun fromJson(json: String): DiscoverConfig {
            if (json.isBlank()) return DiscoverConfig()
            return try {
                // Gson can return null for JSON such as "null", so the elvis keeps the result
                // non-null.
                Gson().fromJson(json, object : TypeToken<DiscoverConfig>() {}.type) ?: DiscoverConfig()
            } catch (e: Exception) {
                // Malformed JSON falls back to an empty config with no variant, province or URL.
                DiscoverConfig()
            }
        }
    }
}
