/*
 * Declares the contract for reading and updating marketing preferences with a bearer token, each
 * outcome wrapped in a Result.
 */
package eu.pelnemex.conversations.ui.profile.marketing.data

import eu.pelnemex.conversations.binu.network.response.MarketingPreferences
import kotlin.Result

interface MarketingPreferencesRepository {
    suspend fun getMarketingPreferences(bearerToken: String): Result<MarketingPreferences>

    suspend fun updateMarketingPreferences(
        bearerToken: String,
        preferences: LinkedHashMap<String, Any?>,
    ): Result<MarketingPreferences>
}
