/*
 * A Gson request body listing preferences, each with an opt-in or opt-out status. The JSON keys
 * are "preference" and "status", not the Kotlin property names.
 */
package eu.pelnemex.conversations.ui.profile.marketing.data

import com.google.gson.annotations.SerializedName

/** The body of a marketing preferences update: each changed preference with its new status. */
data class MarketingPreferencesBatchRequest(
    @SerializedName("preferences") val preferences: List<PreferenceValue>,
) {
    data class PreferenceValue(
        @SerializedName("preference") val preferenceName: String,
        @SerializedName("status") val status: String,
    )
}

/** The status a preference is sent with: "opt-in" when on, "opt-out" when off. */
fun Boolean.toSubmissionStatus(): String = if (this) "opt-in" else "opt-out"
