/*
 * Wraps a list of marketing preference items under the JSON key "data" for a request body.
 */
package eu.pelnemex.conversations.binu.network.request

import com.google.gson.annotations.SerializedName
import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceItem

data class MarketingPreferencesRequest(
    @SerializedName("data")
    val data: List<MarketingPreferenceItem>
) {
    companion object
}
