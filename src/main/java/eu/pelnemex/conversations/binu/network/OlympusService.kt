/*
 * A Retrofit interface for the account's reports, marketing preferences, deletion and metrics.
 * Each call takes the Authorization value from the caller and returns an unexecuted Call that the
 * caller runs.
 */
package eu.pelnemex.conversations.binu.network

import eu.pelnemex.conversations.binu.model.Profile
import eu.pelnemex.conversations.binu.network.request.ReportUserRequest
import retrofit2.Call
import eu.pelnemex.conversations.binu.network.response.ReportUserResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import eu.pelnemex.conversations.binu.network.response.MarketingPreferences
import eu.pelnemex.conversations.ui.profile.marketing.data.MarketingPreferencesBatchRequest
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The Olympus backend (users and reports). */
interface OlympusService {
    /**
     * The reply body is typed Any, so nothing specific is read from it.
     */
    @POST("report")
    fun report(
        @Body request: ReportUserRequest,
        @Header("Authorization") credentials: String,
    ): Call<Any>

    /**
     * Reads the account's current marketing preferences.
     */
    @GET("marketing-preferences")
    fun getMarketingPreferences(@Header("Authorization") authorization: String): Call<MarketingPreferences>

    /**
     * Sends all changes in one batch and returns the preferences as the server then holds them.
     */
    @PUT("marketing-preferences")
    fun updateMarketingPreferences(
        @Header("Authorization") authorization: String,
        @Body request: MarketingPreferencesBatchRequest,
    ): Call<MarketingPreferences>

    /**
     * The request carries no account id besides the Authorization header.
     */
    @DELETE("account")
    fun deleteAccount(@Header("Authorization") credentials: String): Call<Any>

    /** The reports made in the group room (its escaped JID). */
    @GET("reported_users")
    fun reportedUsers(
        @Query("group_jid") room: String,
        @Header("Authorization") credentials: String,
    ): Call<List<ReportUserResponse>>

    /** The account's usage metrics (XmppConnectionService.trackedGatherAndReportMetrics). */
    @POST("metrics")
    fun reportMetrics(
        @Body profile: Profile,
        @Header("Authorization") credentials: String,
    ): Call<Any>
}
