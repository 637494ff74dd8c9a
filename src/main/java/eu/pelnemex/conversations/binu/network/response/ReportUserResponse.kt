package eu.pelnemex.conversations.binu.network.response

import com.google.gson.annotations.SerializedName

/** One report made in a group, as Olympus lists them: whom it reports. */
data class ReportUserResponse(
    @SerializedName("reported_jid") val reported: String? = null,
)
