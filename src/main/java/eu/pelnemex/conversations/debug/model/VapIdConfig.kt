package eu.pelnemex.conversations.debug.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * VAP ID configuration
 */
data class VapIdConfig(
    var vapId: Int? = null
) {
    /**
     * Convert to JSON string
     */
    fun toJson(): String = Gson().toJson(this)

    companion object {
        /**
         * Parse JSON string, falling back to an empty configuration
         */
        fun fromJson(json: String): VapIdConfig {
            if (json.isBlank()) return VapIdConfig()
            return try {
                // Gson yields null for JSON such as "null"; the elvis keeps the result non-null.
                Gson().fromJson(json, object : TypeToken<VapIdConfig>() {}.type) ?: VapIdConfig()
            } catch (e: Exception) {
                // Malformed JSON gives a config with a null vapId.
                VapIdConfig()
            }
        }
    }
}
