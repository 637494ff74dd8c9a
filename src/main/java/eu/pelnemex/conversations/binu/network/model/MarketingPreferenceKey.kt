/*
 * Kinds of marketing preference, each with the string used for it on the wire; @SerializedName
 * makes Gson read and write those same strings.
 */
package eu.pelnemex.conversations.binu.network.model

import com.google.gson.annotations.SerializedName

enum class MarketingPreferenceKey(val wireValue: String) {
    @SerializedName("data-sharing")
    DATA_SHARING("data-sharing"),

    @SerializedName("promotions")
    PROMOTIONS("promotions"),

    @SerializedName("moya_updates")
    MOYA_UPDATES("moya_updates"),

    @SerializedName("imali-quiz")
    IMALI_QUIZ("imali-quiz"),

    @SerializedName("research")
    RESEARCH("research"),

    @SerializedName("moya-rewards")
    MOYA_REWARDS("moya-rewards");

    companion object {
        val orderedValues = listOf(
            DATA_SHARING,
            PROMOTIONS,
            MOYA_UPDATES,
            IMALI_QUIZ,
            RESEARCH,
            MOYA_REWARDS
        )

        /**
         * Searches orderedValues one by one; a null or unknown string gives null.
         */
        fun fromWireValue(value: String?): MarketingPreferenceKey? {
            return orderedValues.firstOrNull { it.wireValue == value }
        }
    }
}
