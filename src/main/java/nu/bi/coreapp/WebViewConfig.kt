package nu.bi.coreapp

import nu.bi.binuproxy.BinuWebView.ProxyMode
import java.util.regex.Pattern
import nu.bi.binuproxy.session.AppConfig

/**
 * What a BinuWebView shows and how it reaches it: the page, the proxy mode, the config server's
 * rules and the data-free domains a link may leave to without the paid-data alert.
 */
data class WebViewConfig(
    val url: String,
    val proxyMode: ProxyMode,
    val appConfig: AppConfig?,
    val extDomains: List<Pattern>?,
)
