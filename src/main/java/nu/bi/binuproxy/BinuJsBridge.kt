package nu.bi.binuproxy

import android.content.Context

/**
 * The proxy layer's own object in a proxied page, named "binu" (BinuWebView.setProxyMode). The
 * code shows no call on it; the app's calls go through the host's own bridge (JavaScriptInterface).
 */
class BinuJsBridge(private val view: BinuWebView, private val context: Context)
