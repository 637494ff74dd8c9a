/*
 * Holds marketing preference flags as ordered items; the private constructor and copy leave
 * fromItems as the way to build one, and a custom JSON adapter handles serialization.
 */
package eu.pelnemex.conversations.binu.network.response

import com.google.gson.annotations.JsonAdapter
import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceItem
import eu.pelnemex.conversations.binu.network.model.MarketingPreferenceKey

@ConsistentCopyVisibility
@JsonAdapter(MarketingPreferencesJsonAdapter::class)
data class MarketingPreferences private constructor(val items: List<MarketingPreferenceItem>) {

    /**
     * Rebuilds the map on every call; a key absent from items reads as false.
     */
    fun valueFor(key: MarketingPreferenceKey): Boolean = asMap()[key] == true

    fun asMap(): Map<MarketingPreferenceKey, Boolean> = items.associate { item ->
        item.preference to item.value
    }

    companion object {
        // Builds one item per known key in canonical order; keys missing from the input default to false
        fun fromItems(items: Collection<MarketingPreferenceItem>): MarketingPreferences {
            // Duplicate keys in the input keep the last item's value.
            val map = items.associate { item -> item.preference to item.value }
            val normalized = MarketingPreferenceKey.orderedValues.map { key ->
                MarketingPreferenceItem(
                    preference = key,
                    value = map[key] ?: false
                )
            }
            return MarketingPreferences(normalized)
        }
    }
}
