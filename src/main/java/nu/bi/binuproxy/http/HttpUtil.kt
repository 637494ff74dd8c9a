package nu.bi.binuproxy.http

import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.ProxySettings

/**
 * Requests made on the proxy layer's own behalf.
 */
object HttpUtil {
    private var contextSent = false

    /**
     * Sends the session context (X-Binu-Context) to the config server of the settings, once, or
     * again when forced. The answer's X-Binu flags set the datafree status (HttpCall.onResponse).
     */
    @JvmStatic
    fun sendBinuContext(force: Boolean) {
        if (contextSent && !force) return
        val url = BinuProxy.settings?.mExtras?.get(ProxySettings.BINU_KEY_CONFIG_URL) ?: return
        object : HttpGet(url, null, BinuHeaders.getHeaders(true)) {}
        contextSent = Http.isInitialized()
    }

    @JvmStatic
    fun reset() {
        contextSent = false
    }
}
