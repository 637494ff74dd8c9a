/*
 * Builds one Retrofit client per backend, each with a Gson converter and its own OkHttpClient, and
 * exposes the generated service interfaces as static fields for Java callers. Requests are built
 * against the hard-coded default base URL. An interceptor then moves each request to whatever host
 * the setting names at send time.
 */
package eu.pelnemex.conversations.binu.network

import eu.pelnemex.conversations.utils.AppConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The REST backends. Their base URLs are settings (AppConfig preferences "kyc_url", "olympus_url"), so that a
 * build or a test can point them at another host.
 */
object Services {
    private const val DEFAULT_KYC_URL = "https://kyc.messenger.example/"

    @JvmField
    val KYC_SERVICE: KycService = retrofit("kyc_url", DEFAULT_KYC_URL).create(KycService::class.java)

    @JvmField
    val OLYMPUS: OlympusService = retrofit("olympus_url", "https://olympus.messenger.example/").create(OlympusService::class.java)

    /** Olympus for uploads and updates (setting "olympus_upload_url"). */
    @JvmField
    val OLYMPUS_UPLOAD: OlympusService = retrofit("olympus_upload_url", "https://olympus-upload.messenger.example/").create(OlympusService::class.java)

    /** The setting under key is read at each call, so a base URL set after the first use takes effect too. */
    private fun retrofit(key: String, default: String): Retrofit =
        Retrofit.Builder().baseUrl(default).addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val base = AppConfig.baseUrl(key, default).toHttpUrl()
                val url = chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }.build()).build()
}
