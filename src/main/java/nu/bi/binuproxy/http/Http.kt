/*
 * Builds one shared Retrofit whose OkHttp client sends all traffic through an HTTP proxy taken
 * from BinuProxy.settings, using the settings' connect and read timeouts and retry flag. init must
 * run after the settings exist, and isInitialized stays false until it has. reset drops the client
 * and clears the network-change flag, so the next init starts fresh. toReasonCode maps a reason
 * phrase's first word to ReasonCode, and the match is case-sensitive, so "eagain" gives UNKNOWN.
 */
package nu.bi.binuproxy.http

import android.content.Context
import java.net.Proxy
import java.net.URL
import java.util.concurrent.TimeUnit
import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.ProxySettings
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The app-level HTTP stack: a Retrofit over an OkHttp client that sends every request through the
 * deployment's proxy.
 */
object Http {
    /**
     * False until a request flagged with the network change has been answered.
     */
    @JvmField var APP_NET_CHANGE_SENT = false
    var mRetrofit: Retrofit? = null
        private set
    /** Error page templates; `%s` is the reason. */
    val mNetErrorTemplate_t = "%s"
    val mRestrictedErrorTemplate_t = "%s"

    /**
     * Reason phrase of a 500 answer from the proxy.
     */
    enum class ReasonCode { UNKNOWN, EAGAIN }

    /**
     * @return the proxy URL given in the settings' extras ([ProxySettings.BINU_KEY_PROXY_URL]),
     * else that of their deployment; null without settings
     */
    @JvmStatic
    fun getProxyUrl(): String? = BinuProxy.settings?.let { it.mExtras[ProxySettings.BINU_KEY_PROXY_URL] ?: it.mDeployment.mProxy }

    /**
     * Throws IllegalStateException when BinuProxy.settings is null, so the settings must be set
     * before this is called.
     */
    @JvmStatic
    fun init(context: Context) {
        val settings = BinuProxy.settings ?: throw IllegalStateException("Http: no proxy settings")
        val url = URL(getProxyUrl())
        // A URL without a port takes its scheme's default: an https proxy URL with no port gives
        // host:443, and that string goes to ActiveProxy.parse.
        val address = ActiveProxy.parse(url.host + ":" + (if (url.port < 0) url.defaultPort else url.port), settings)
        val client = OkHttpClient.Builder()
            .proxy(Proxy(Proxy.Type.HTTP, address))
            .connectTimeout(settings.connectTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(settings.readTimeout.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(settings.retryOnConnectionFailure)
            .build()
        // The base URL of the Retrofit is the proxy URL itself.
        mRetrofit = Retrofit.Builder().baseUrl(url.toString()).client(client).build()
    }

    @JvmStatic
    fun isInitialized(): Boolean = mRetrofit != null

    @JvmStatic
    fun reset() {
        mRetrofit = null
        APP_NET_CHANGE_SENT = false
    }

    /**
     * @return the code named by the first word of a reason phrase, UNKNOWN if none is
     */
    fun toReasonCode(message: String?): ReasonCode =
        ReasonCode.entries.firstOrNull { it.name == message?.trim()?.substringBefore(' ') } ?: ReasonCode.UNKNOWN
}
