/*
 * A Retrofit interface for sending KYC answers. The caller supplies every piece: request id, body
 * and credentials.
 */
package eu.pelnemex.conversations.binu.network

import eu.pelnemex.conversations.binu.network.response.KycResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/** The KYC backend: answers to identity-data requests. */
interface KycService {
    /**
     * The request id fills the path segment and the KycResponse is the PUT body. Any? means no
     * typed result is read from the reply.
     */
    @PUT("kyc/requests/{requestId}")
    fun update(
        @Path("requestId") requestId: String,
        @Body response: KycResponse,
        @Header("Authorization") credentials: String,
    ): Call<Any?>
}
