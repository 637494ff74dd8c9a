/*
 * One marketing preference and whether it is switched on, in the form Gson reads and writes.
 */
package eu.pelnemex.conversations.binu.network.model

import com.google.gson.annotations.SerializedName

data class MarketingPreferenceItem(
    @SerializedName("preference")
    val preference: MarketingPreferenceKey,
    @SerializedName("value")
    val value: Boolean,
)
