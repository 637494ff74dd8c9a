/*
 * Extends the proxy layer's web view with host state and callbacks. setData applies a
 * WebViewConfig and loads its page, and the constructor installs a BinuWebViewClient whose page
 * events reach the listener properties. Touches become movement deltas and an up signal.
 * shouldShowPaidAlert decides when leaving a page needs the paid-data alert.
 */
package nu.bi.coreapp

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import java.util.regex.Pattern
import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.Util
import nu.bi.binuproxy.session.AppConfig

/**
 * The host's web view: the proxy layer's BinuWebView driven by a [WebViewConfig] (setData), with
 * the host's client (BinuWebViewClient) and the listeners the host composable sets.
 */
class BinuWebView(context: Context) : nu.bi.binuproxy.BinuWebView(context) {
    @JvmField var mReload = false
    @JvmField var mAppConfig: AppConfig? = null
    @JvmField var mExtDomains: List<Pattern>? = null
    @JvmField var mShowPaidAlertDialog = false
    /**
     * True only after setData, and only when setProxyMode returned true in NATIVE mode.
     */
    @JvmField var mNativeProxySet = false
    @JvmField var mNativeProxyHost: String? = null
    val mCCLBlockedText: String get() = mAppConfig?.getCCLBlockedText("") ?: ""
    val proxyMode: ProxyMode? get() = mProxyMode

    var onTouchUpListener: () -> Unit = {}
    var onScrollableChangedListener: (Boolean) -> Unit = {}
    var onTouchDeltaListener: (Float, Float) -> Unit = { _, _ -> }
    var onPageLoadStarted: (String) -> Unit = {}
    var onPageLoadFinished: (String) -> Unit = {}
    /** The host's own finished-page callback, beside [onPageLoadFinished]. */
    var onPageFinishedListener: (String) -> Unit = {}
    private var lastX = 0f
    private var lastY = 0f

    /**
     * The lambdas read the listener properties at call time, so listeners set after construction
     * still get page events; each finished page reaches both finished callbacks.
     */
    private val client = BinuWebViewClient().also {
        it.onPageLoadStarted = { url -> onPageLoadStarted(url ?: "") }
        it.onPageLoadFinished = { url -> onPageLoadFinished(url ?: ""); onPageFinishedListener(url ?: "") }
        webViewClient = it
    }

    /** Applies a configuration: its proxy mode and rules, then loads its page. */
    fun setData(config: WebViewConfig) {
        mAppConfig = config.appConfig
        mExtDomains = config.extDomains
        mNativeProxySet = setProxyMode(config.proxyMode, null) && config.proxyMode == ProxyMode.NATIVE
        // Read after setProxyMode, so it holds the system property as that call left it; null when
        // the property is unset.
        mNativeProxyHost = System.getProperty("http.proxyHost")
        loadUrl(config.url)
    }

    /** Tells the listener whether the page can scroll up, so the host can let a pull refresh it. */
    fun checkScrollable() {
        // False at the top of the page, true once the page can scroll up.
        onScrollableChangedListener(canScrollVertically(-1))
    }

    /**
     * Asks before leaving the data-free domains for [url]: continuing opens it outside the app
     * (or, with [inApp] false, in this view), cancelling stays.
     */
    fun paidAlertDialog(url: String, headers: Map<String, String>?, inApp: Boolean) {
        // Only continuing has an action: with inApp the URL goes to Util.showInAppBrowser,
        // otherwise this view loads it with the headers.
        Util.paidAlertDialog(context, url, { _, _ ->
            if (inApp) Util.showInAppBrowser(context, url) else loadUrl(url, headers)
        }, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_MOVE -> {
                // Each move reports the change since the last event: down at (10,100) then a move
                // to (10,80) reports (0,-20), and the next move counts from there.
                onTouchDeltaListener(event.x - lastX, event.y - lastY)
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_UP -> onTouchUpListener()
        }
        // Every event still reaches the base view, so the page scrolls and takes taps as before.
        return super.onTouchEvent(event)
    }

    /**
     * All four conditions must hold: a NATIVE view, the alert switched on, free data, and a URL
     * outside the data-free sites. Any other mode, or paid data, never gets the alert.
     */
    companion object {
        /**
         * Whether leaving for [url] needs the paid-data alert: only while the data is free, the
         * alert is not switched off and [url] is not on a data-free domain.
         */
        @JvmStatic
        fun shouldShowPaidAlert(proxyMode: ProxyMode?, showPaidAlert: Boolean, url: String): Boolean =
            proxyMode == ProxyMode.NATIVE && showPaidAlert && BinuProxy.FREE_STATUS == BinuProxy.FreeStatus.FREE &&
                !BinuProxy.isDatafreeSite(url)
    }
}
