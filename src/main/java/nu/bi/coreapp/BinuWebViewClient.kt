package nu.bi.coreapp

import nu.bi.binuproxy.BinuWebView.ProxyMode
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider

import java.util.regex.Pattern

import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.Util
import nu.bi.binuproxy.http.HttpUtil
import nu.bi.binuproxy.session.AppConfig
import nu.bi.binuproxy.session.SessionManager
import nu.bi.coreapp.ui.viewmodels.ErrorRetry
import nu.bi.coreapp.ui.viewmodels.MainViewModel
import nu.bi.moya.R

class BinuWebViewClient : WebViewClient() {
    private var forceContext: Boolean = false
    private var currentSubscriberUid: String? = null

    // Optional callbacks invoked with the URL when a page starts and finishes loading.
    var onPageLoadStarted: ((String?) -> Unit)? = null
    var onPageLoadFinished: ((String?) -> Unit)? = null

    override fun onPageFinished(view: WebView, url: String?) {
        Log.d(TAG, "onPageFinished: $url")
        super.onPageFinished(view, url)
        if (view is BinuWebView) {
            view.mReload = false
            if (view.mClearHistoryOnLoad) {
                view.clearHistory()
                view.mClearHistoryOnLoad = false
            }
            view.postDelayed({
                view.checkScrollable()
            }, 100L)
        }
        onPageLoadFinished?.invoke(url)
    }

    override fun onPageStarted(view: WebView, url: String?, scale: Bitmap?) {
        Log.d(TAG, "onPageStarted: $url")
        super.onPageStarted(view, url, scale)
        onPageLoadStarted?.invoke(url)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?
    ) {
        val pageUrl = view?.url
        Log.d(TAG, "onReceivedHttpAuthRequest: host=$host realm=$realm url=$pageUrl")

        // Answer the proxy's challenge with the app id as user name and the device id as password;
        // other hosts get no credentials.
        if (host == null || host != (view as? BinuWebView)?.mNativeProxyHost) {
            handler.cancel()
            return
        }
        val binuAppId = binuAppId
        val deviceId = SessionManager.getDeviceId()
        Log.d(TAG, "onReceivedHttpAuthRequest: id=$binuAppId")

        handler.proceed(binuAppId.toString(), deviceId)
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        // Called when the WebView's render process has crashed (API 26+).
        // Returning false lets the system kill the hosting app.
        Log.e(TAG, "onRenderProcessGone: \n" + detail)
        return false
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest,
        response: WebResourceResponse
    ) {
        Log.e(
            TAG, "onReceivedHttpError: " + String.format(
                "code=%d reason=%s %s url=%s",
                response.getStatusCode(),
                response.getReasonPhrase(),
                request.method,
                request.url
            )
        )
        // Server errors on the main frame are shown to the user.
        if (view != null && request.isForMainFrame && response.statusCode >= HTTP_SERVER_ERROR) {
            surfaceError(view, R.string.page_load_failed)
        }
        super.onReceivedHttpError(view, request, response)
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        e: WebResourceError
    ) {
        val webView = view as BinuWebView
        val errorCode = e.errorCode
        val url = request.url.toString()
        Log.e(
            TAG, "onReceivedError: " + String.format(
                "code=%d desc=%s %s reload=%s url=%s",
                errorCode, e.description, request.method, webView.mReload, url
            )
        )
        if ((errorCode != WebViewClient.ERROR_UNKNOWN && errorCode != WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) || !webView.mReload || url != webView.mUrl) {
            if (request.isForMainFrame) {
                surfaceError(view, R.string.page_load_failed)
            }
            super.onReceivedError(view, request, e)
        } else {
            // Retry the pending reload once
            webView.mReload = false
            webView.stopLoading()
            webView.reload()
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val webView = view as BinuWebView
        val url = request.url.toString()
        return processRequest(webView, url, request.isForMainFrame)
    }

    override fun shouldOverrideUrlLoading(view: WebView, rsrc: WebResourceRequest): Boolean {
        val uri = rsrc.url
        return handleShouldOverrideUrlLoading(view, uri)
    }

    @Deprecated("shouldOverrideUrlLoading(WebView, WebResourceRequest) is preferred")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        return handleShouldOverrideUrlLoading(view, uri)
    }

    private fun handleShouldOverrideUrlLoading(view: WebView, uri: Uri): Boolean {
        val u: Uri
        val url: String
        try {
            u = uri.normalizeScheme()
            url = u.toString()
            updateSubscriberUid(u)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "shouldOverrideUrlLoading: ", e)
            HttpUtil.sendBinuContext(forceContext, currentSubscriberUid)
            return false
        }
        val context = view.context

        val scheme = u.scheme
        if (scheme == null) {
            // let the WebView load a link without a scheme
            HttpUtil.sendBinuContext(forceContext, currentSubscriberUid)
            return false
        }
        val pm = context.packageManager
        val isWeb = schemeRegex.matcher(scheme).matches()
        if (!isWeb) {
            // Map the scheme to a known target app via the AppIntent enum constants
            try {
                val e = enumValueOf<AppIntent>(scheme.uppercase())
                val intent = Intent(e.action)
                try {
                    pm.getPackageInfo(e.pkgName, 0)
                    intent.setPackage(e.pkgName)
                    intent.data = if (Build.VERSION.SDK_INT >= 33) e.normalizeUri(u) else u
                    context.startActivity(intent)
                    return true
                } catch (_: PackageManager.NameNotFoundException) {
                    Toast.makeText(
                        context.applicationContext,
                        "${e.pkgName} not installed",
                        Toast.LENGTH_SHORT
                    ).show()
                    // and fall through...
                }
                // try the same intent without a target package
                intent.data = u
                if (intent.resolveActivity(pm) != null) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(
                        context.applicationContext,
                        "cannot handle $u",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (_: IllegalArgumentException) {
                // unrecognized scheme: try a generic VIEW intent
                val intent = Intent(Intent.ACTION_VIEW, u)
                if (intent.resolveActivity(pm) != null) {
                    context.startActivity(intent)
                } else {
                    Toast.makeText(
                        context.applicationContext,
                        "cannot handle $u",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            return true
        }
        val webView = view as BinuWebView
        val context2 = view.context
        SessionManager.onNavigate(context2, url, webView.title)

        // http/https schemes
        val lowerScheme = scheme.lowercase()
        if (!schemeRegex.matcher(lowerScheme).matches()) {
            HttpUtil.sendBinuContext(forceContext, currentSubscriberUid)
            return false
        }
        if (u.queryParameterNames.contains(BINU_PAGE_INDICATOR)) {
            // backend page: load it through the view's own loader
            try {
                webView.loadBinu(url)
                return true
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "shouldOverrideUrlLoading: ", e)
                return false
            }
        } else if (isLoopbackUrl(url)) {
            // loopback addresses load directly
            HttpUtil.sendBinuContext(forceContext, currentSubscriberUid)
            return false
        } else {
            // Other http(s) links, e.g. portal or web site links
            val proxyMode = view.proxyMode ?: ProxyMode.NATIVE
            val action = getAction(url, proxyMode, view.mACL)
            when (action) {
                RequestAction.PASSTHRU -> {
                    HttpUtil.sendBinuContext(forceContext, currentSubscriberUid)
                    val appConfig = view.mAppConfig ?: return false
                    val domain = nu.bi.binuproxy.Util.getDomain(url)
                    if (domain != null) {
                        val domainAction =
                            appConfig.getCCLDomainActions(domain)[AppConfig.DomainActionType.NAVIGATION]
                        val control = appConfig.getCCLDomainControl(domain)
                        if (!shouldShowPaidAlert(proxyMode, view.mShowPaidAlertDialog, url)) {
                            // Check data free conditions and show raw data warning dialog if appropriate
                            var inList = false
                            if (proxyMode == ProxyMode.NATIVE) {
                                val extDomains = view.mExtDomains
                                val extDomain = nu.bi.binuproxy.Util.getDomain(url)
                                if (extDomain != null && extDomains != null) {
                                    for (p in extDomains) {
                                        inList = p.matcher(extDomain).matches()
                                        if (inList) break
                                    }
                                }
                            }
                            if (!inList) {
                                when (domainAction) {
                                    AppConfig.DomainAction.EXIT -> {}
                                    AppConfig.DomainAction.BLOCKED -> {
                                        Log.w(
                                            TAG,
                                            "shouldOverrideUrlLoading: BLOCKED - $url - ${webView.mCCLBlockedText}"
                                        )
                                        surfaceBlockedMessage(webView, url, control)
                                        return true
                                    }

                                    else -> {
                                        view.mShowPaidAlertDialog = true
                                        return false
                                    }
                                }
                            }
                        }

                        if (isDatafreeSite(url)) {
                            Util.showInAppBrowser(view.context, url)
                        } else {
                            view.paidAlertDialog(url, null, true)
                        }
                        // Whether the user chooses the app browser or the system chooser, don't let the WebView load.
                        return true
                    }
                }

                RequestAction.ALLOWED -> {
                    HttpUtil.sendBinuContext(forceContext, currentSubscriberUid)
                    return false
                }

                RequestAction.EXIT -> return false

                RequestAction.BLOCKED -> {
                    Log.w(TAG, "shouldOverrideUrlLoading: BLOCKED - $url - ${webView.mCCLBlockedText}")
                    // Surface a user-visible "link blocked" message
                    surfaceBlockedMessage(webView, url, null)
                    return true
                }
            }
            return false
        }
    }

    private fun isDatafreeSite(url: String): Boolean {
        return BinuProxy.isDatafreeSite(url)
    }

    /**
     * Decides how a URL should be handled; currently every URL passes through.
     *
     * @param url          The URL to evaluate.
     * @param proxyMode    The ProxyMode of the target WebView.
     * @param nonBinuACLs  The WebView's list of domain patterns.
     * @return A RequestAction indicating how the URL should be handled
     */
    private fun getAction(
        url: String,
        proxyMode: ProxyMode,
        nonBinuACLs: ArrayList<Pattern>?
    ): RequestAction {
        return RequestAction.PASSTHRU
    }

    /**
     * Returns a locally built [WebResourceResponse] for a blocked request.
     *
     *  - Main-frame: a STATUS 200 response whose body is the view's CCL blocked text, or the
     *    bundled `ccl_blocked_msg` page when that text is empty.
     *  - Sub-resource: an empty STATUS 205 response, so nothing is loaded for it.
     */
    private fun blockedResponse(view: BinuWebView, mainFrame: Boolean): WebResourceResponse {
        if (!mainFrame) {
            return WebResourceResponse("text/html", "utf-8", 205, "Content Blocked", null, null)
        }
        var body = view.mCCLBlockedText
        if (body.isEmpty()) {
            val context = view.context
            body = nu.bi.binuproxy.Util.readRawFile(context, R.raw.ccl_blocked_msg)
        }
        return WebResourceResponse(
            "text/html", "utf-8", 200, "OK", null,
            body.byteInputStream()
        )
    }

    enum class RequestAction {
        PASSTHRU,
        ALLOWED,
        EXIT,
        BLOCKED
    }

    private fun processRequest(
        view: BinuWebView,
        url: String,
        mainFrame: Boolean
    ): WebResourceResponse? {
        if (url.startsWith("data:") || url.startsWith("blob:")) {
            // let WebView handle inline data URIs `data:mimetype;base64,base64_data` and blobs
            return null // passthru
        } else if (isLoopbackUrl(url)) {
            // loopback addresses load directly
            return null // passthru
        }
        val appConfig = view.mAppConfig
        val domain = nu.bi.binuproxy.Util.getDomain(url)

        if (appConfig == null || domain == null || domain.isEmpty()) {
            Log.d(TAG, "processRequest: BLOCKED (no app config / domain) mainFrame=$mainFrame url=$url")
            // Decline to satisfy request; main-frame returns the blocked page, sub-resource gets nothing
            return blockedResponse(view, mainFrame)
        }
        val actions = appConfig.getCCLDomainActions(domain)
        val control = actions[AppConfig.DomainActionType.RESOURCE]
        val proxyMode = view.proxyMode ?: ProxyMode.NATIVE

        // Only PASSTHRU traffic to a domain whose resource action is ALLOW goes out on the wire.
        when {
            getAction(url, proxyMode, view.mACL) == RequestAction.PASSTHRU &&
                control == AppConfig.DomainAction.ALLOW -> {
                val proxying: String
                if (proxyMode == ProxyMode.NATIVE && view.mNativeProxySet) {
                    proxying = "proxy(${view.mNativeProxyHost})"
                } else {
                    proxying = "direct(no proxy set)"
                }
                Log.d(TAG, "processRequest: PASSTHRU proxyMode=$proxyMode via=$proxying url=$url")
                try {
                    val u = Uri.parse(url).normalizeScheme()
                    updateSubscriberUid(u)
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "processRequest: ", e)
                }
                HttpUtil.sendBinuContext(forceContext, currentSubscriberUid)
            }

            else -> {
                Log.d(TAG, "processRequest: BLOCKED mainFrame=$mainFrame url=$url")
                // Decline to satisfy request; main-frame returns the blocked page, sub-resource gets nothing
                return blockedResponse(view, mainFrame)
            }
        }
        return null // passthru
    }

    /** True when the URL is plain http to a loopback host name or address. */
    private fun isLoopbackUrl(url: String): Boolean {
        if (!url.startsWith("http://")) return false
        val host = Uri.parse(url).host ?: return false
        return host == "localhost" || host == "127.0.0.1"
    }

    /**
     * Delegates to [BinuWebView]'s check whether the paid-data alert should be shown.
     */
    private fun shouldShowPaidAlert(
        proxyMode: ProxyMode?,
        showPaidAlert: Boolean,
        url: String
    ): Boolean {
        return BinuWebView.shouldShowPaidAlert(proxyMode, showPaidAlert, url)
    }

    /**
     * Returns the host activity's [MainViewModel] used to surface messages, or null when it
     * cannot be resolved (e.g. the WebView's context is not an activity, or the activity is
     * finishing). Shared by [surfaceError] and [surfaceBlockedMessage].
     */
    private fun hostViewModel(view: WebView): MainViewModel? {
        val context = view.context
        if (context !is AppCompatActivity) {
            Log.w(TAG, "hostViewModel: Context is not an AppCompatActivity")
            return null
        }
        val activity = context
        if (activity.isFinishing || activity.isDestroyed) {
            Log.w(TAG, "hostViewModel: Activity is finishing or destroyed")
            return null
        }
        val viewModel: MainViewModel = ViewModelProvider(context)[MainViewModel::class.java]
        return viewModel
    }

    /**
     * Surface a user-visible error through the host activity's MainViewModel.
     */
    private fun surfaceError(view: WebView, resId: Int) {
        val viewModel = hostViewModel(view) ?: return
        viewModel.setError(view.context.getString(resId), ErrorRetry.RELOAD_PAGE)
    }

    /**
     * Surface a user-visible "link blocked" message through the MainViewModel snackbar.
     *
     * The message is the app config's CCL blocked text flattened to plain text; when that is
     * empty, the `link_blocked` string is used. [blockedDebugDetail] attaches the offending
     * domain and action details when dynamic debugging is enabled.
     */
    private fun surfaceBlockedMessage(
        view: BinuWebView,
        url: String,
        control: AppConfig.DomainControl?
    ) {
        val viewModel = hostViewModel(view) ?: return
        val appConfig = view.mAppConfig
        val msg = appConfig?.getCCLBlockedText("") ?: ""
        var text = msg.plainText()
        if (text.isEmpty()) {
            val context = view.context
            text = context.getString(R.string.link_blocked)
        }
        text = text + blockedDebugDetail(url, control)
        viewModel.showSnackbar(text)
    }

    /**
     * When dynamic debugging is enabled, returns the offending domain and its CCL action details
     * (domain, pattern, navigation action, resource action) to append to the blocked message.
     * Empty otherwise.
     */
    private fun blockedDebugDetail(url: String, control: AppConfig.DomainControl?): String {
        val config = BinuActivity.appAttributes
        if (config == null || !config.mDynamicDebugging || control == null) return ""
        val domain = nu.bi.binuproxy.Util.getDomain(url)
        val pattern = control.pattern
        val nav = control.actions[AppConfig.DomainActionType.NAVIGATION]
        val res = control.actions[AppConfig.DomainActionType.RESOURCE]
        val context = " (domain: $domain, pattern: $pattern, navigation: $nav, resource: $res)"
        return context
    }

    /**
     * Tracks the subscriber UID from the `dfreeCustUid` query parameter. `forceContext` is set
     * when a UID appears that differs from the current one, and cleared when the URI carries no
     * UID or is not hierarchical.
     *
     * @param uri current request URI
     */
    private fun updateSubscriberUid(uri: Uri) {
        if (!uri.isHierarchical) {
            forceContext = false
            return
        }

        val uid = uri.getQueryParameter(DFREE_SUB_UID)
        if (uid.isNullOrEmpty()) {
            forceContext = false
        } else {
            forceContext =
                currentSubscriberUid == null || currentSubscriberUid != uid
            currentSubscriberUid = uid
        }
        Log.d(
            TAG,
            "updateSubscriberUid: custUid=${currentSubscriberUid} forced=$forceContext"
        )
    }

    companion object {
        private const val TAG = "BinuWebViewClient"
        private const val BINU_PAGE_INDICATOR = "binuxml"
        private const val DFREE_SUB_UID = "dfreeCustUid"

        /** pattern to detect http/https scheme strings  */
        private val schemeRegex: Pattern = "^http[s]*".toPattern()

        /** Minimum HTTP response code treated as a server-side error  */
        private const val HTTP_SERVER_ERROR: Int = 500

        /**
         * Return the current app id
         */
        private val binuAppId: Int
            get() = BinuProxy.binuAppId

        // Used to collapse runs of whitespace when flattening the CCL message (HTML) to plain text.
        private val WHITESPACE = "\\s+".toRegex()
    }

    /** Flattens an HTML fragment (the CCL blocked message) to collapsed plain text. */
    private fun String.plainText() = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)
        .toString().replace(WHITESPACE, " ").trim()
}
