package eu.pelnemex.conversations.binu.network

import eu.pelnemex.conversations.utils.AppConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The REST backends. Their base URLs are settings (AppConfig preferences "kyc_url", "olympus_url"), so that a
 * build or a test can point them at another host.
 */
object Services {
    private const val DEFAULT_KYC_URL = "https://kyc.messenger.example/"

    @JvmField
    val KYC_SERVICE: KycService = retrofit(AppConfig.baseUrl("kyc_url", DEFAULT_KYC_URL)).create(KycService::class.java)

    @JvmField
    val OLYMPUS: OlympusService = retrofit(AppConfig.baseUrl("olympus_url", "https://olympus.messenger.example/")).create(OlympusService::class.java)

    private fun retrofit(baseUrl: String): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
}
