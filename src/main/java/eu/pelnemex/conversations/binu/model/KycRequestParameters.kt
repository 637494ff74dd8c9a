/*
 * Wraps a KycRequest that is built either directly or from the JSON in a uri's parameters query
 * value.
 */
package eu.pelnemex.conversations.binu.model

import android.net.Uri
import com.google.gson.Gson
import eu.pelnemex.conversations.binu.network.response.KycRequest

/**
 * A KYC request as PopupRequestProcessor hands it to KycRequestPopup:
 * moya://moya.kyc?parameters=<the request as JSON>.
 */
class KycRequestParameters(@JvmField val kycRequest: KycRequest) {
    /**
     * getQueryParameter returns the value already URL-decoded, and Gson then parses it as a
     * KycRequest.
     */
    constructor(uri: Uri) : this(Gson().fromJson(uri.getQueryParameter("parameters"), KycRequest::class.java))
}
