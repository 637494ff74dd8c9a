package eu.pelnemex.conversations.binu.network

import eu.pelnemex.conversations.binu.network.request.ReportUserRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST

/** The Olympus backend (users and reports). */
interface OlympusService {
    @POST("report")
    fun report(
        @Body request: ReportUserRequest,
        @Header("Authorization") credentials: String,
    ): Call<Any>

    @DELETE("account")
    fun deleteAccount(@Header("Authorization") credentials: String): Call<Any>
}
