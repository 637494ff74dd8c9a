/*
 * Sends the session context to the config server and passes the answer to AppConfig, whose
 * whenLoaded callbacks then run. contextSent stops repeats until a forced call or reset. reset
 * also clears AppConfig, so the next answer replaces the old configuration.
 */
package nu.bi.binuproxy.http

import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.ProxySettings
import nu.bi.binuproxy.session.AppConfig
import nu.bi.binuproxy.session.SessionManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/**
 * Requests made on the proxy layer's own behalf.
 */
object HttpUtil {
    private var contextSent = false

    /**
     * Sends the session context (X-Binu-Context) to the config server of the settings, once, or
     * again when forced. The answer's X-Binu flags set the datafree status (HttpCall.onResponse);
     * its body is the app's configuration (AppConfig).
     */
    @JvmStatic
    fun sendBinuContext(force: Boolean) {
        if (contextSent && !force) return
        // Without a config URL no request is made, and AppConfig gets no answer from this call.
        val url = BinuProxy.settings?.mExtras?.get(ProxySettings.BINU_KEY_CONFIG_URL) ?: return
        // Every outcome reaches AppConfig.onAnswer: the body on success, or null after a failure
        // answer or a networking problem, each after the base class's own handling.
        object : HttpGet(url, null, BinuHeaders.getHeaders(true)) {
            override fun onSuccess(response: Response<ResponseBody>, body: String) = AppConfig.onAnswer(body)
            override fun onFailure(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onFailure(call, response)
                AppConfig.onAnswer(null)
            }
            override fun onNetworkingProblem(call: Call<ResponseBody>, throwable: Throwable) {
                super.onNetworkingProblem(call, throwable)
                AppConfig.onAnswer(null)
            }
        }
        // Stays false while Http has no Retrofit, so an unforced call made before Http.init is not
        // skipped later.
        contextSent = Http.isInitialized()
    }

    /**
     * As [sendBinuContext], with the subscriber id a page gave (dfreeCustUid) in the context.
     */
    @JvmStatic
    fun sendBinuContext(force: Boolean, subscriberUid: String?) {
        SessionManager.subscriberUid = subscriberUid
        sendBinuContext(force)
    }

    @JvmStatic
    fun reset() {
        contextSent = false
        AppConfig.reset()
    }
}
