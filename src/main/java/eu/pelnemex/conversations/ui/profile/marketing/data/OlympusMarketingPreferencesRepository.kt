/*
 * Fetches and updates marketing preferences over Retrofit, reading through getService and writing
 * through updateService. Both methods prefix the token with "Bearer " for the authorization
 * argument and hand a call factory to execute. execute performs the call synchronously on
 * ioDispatcher and folds thrown exceptions and non-2xx statuses into a failed Result. Updates
 * first flatten the preference map into a batch request.
 */
package eu.pelnemex.conversations.ui.profile.marketing.data

import eu.pelnemex.conversations.binu.network.OlympusService
import eu.pelnemex.conversations.binu.network.Services
import eu.pelnemex.conversations.binu.network.response.MarketingPreferences
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import kotlin.Result

class OlympusMarketingPreferencesRepository(
    private val getService: OlympusService = Services.OLYMPUS,
    private val updateService: OlympusService = Services.OLYMPUS_UPLOAD,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : MarketingPreferencesRepository {

    override suspend fun getMarketingPreferences(
        bearerToken: String,
    ): Result<MarketingPreferences> {
        return execute {
            getService.getMarketingPreferences(
                authorization = "Bearer $bearerToken",
            )
        }
    }

    override suspend fun updateMarketingPreferences(
        bearerToken: String,
        preferences: LinkedHashMap<String, Any?>,
    ): Result<MarketingPreferences> {
        return execute {
            updateService.updateMarketingPreferences(
                authorization = "Bearer $bearerToken",
                request = MarketingPreferencesBatchRequest(
                    preferences = buildList {
                        // Only Boolean values are sent, in the map's insertion order; null and
                        // other types are dropped without error, so {"email": true, "sms": null,
                        // "push": "yes"} yields a single entry for email.
                        preferences.forEach { (preferenceName, value) ->
                            if (value is Boolean) {
                                add(
                                    MarketingPreferencesBatchRequest.PreferenceValue(
                                        preferenceName = preferenceName,
                                        status = value.toSubmissionStatus(),
                                    )
                                )
                            }
                        }
                    },
                ),
            )
        }
    }

    /**
     * Runs the call on the IO dispatcher; a non-successful HTTP status becomes a failure,
     * and an empty body is treated as having no preferences.
     */
    private suspend fun execute(
        callProvider: () -> Call<MarketingPreferences>,
    ): Result<MarketingPreferences> = withContext(ioDispatcher) {
        runCatching {
            // The factory is invoked here so each execute builds a new Call, since a Retrofit Call
            // runs only once; execute blocks the thread, which is why this runs under
            // withContext(ioDispatcher).
            val response = callProvider().execute()
            val httpResponse = response.raw()

            // isSuccessful covers codes 200 to 299; a 401, for example, becomes a failure reading
            // "...failed with HTTP 401".
            if (!httpResponse.isSuccessful) {
                throw IOException(
                    "Olympus marketing preferences request failed with HTTP ${httpResponse.code}",
                )
            }

            // Retrofit gives a null body for responses such as 204, so this fallback can follow a
            // successful status.
            response.body() ?: MarketingPreferences.fromItems(emptyList())
        }
    }
}
