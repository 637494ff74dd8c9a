/*
 * Hosts one proxied web app. onCreate reads the launch extras and draws the screen, then starts
 * BinuProxy with settings from those extras and this activity as listener, unless the view model
 * already holds a configuration. On proxy success it waits for AppConfig's answer, then puts a
 * WebViewConfig into MainViewModel, which swaps the spinner for the web view; any failure puts an
 * error there instead. activityContent renders only from the view model's state, and each web view
 * it makes comes back through onWebViewCreated for the top bar and debug dialog.
 */
package nu.bi.coreapp

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import eu.pelnemex.conversations.ui.XmppActivity
import java.util.regex.Pattern
import nu.bi.binuproxy.BinuProxy
import nu.bi.binuproxy.Deployment
import nu.bi.binuproxy.ProxySettings
import nu.bi.binuproxy.Util
import nu.bi.binuproxy.session.AppConfig
import nu.bi.coreapp.ui.components.BinuTopAppBar
import nu.bi.coreapp.ui.components.BinuWebViewCompose
import nu.bi.coreapp.ui.components.DebugInfoDialog
import nu.bi.coreapp.ui.components.ErrorView
import nu.bi.coreapp.ui.viewmodels.ErrorRetry
import nu.bi.coreapp.ui.viewmodels.MainViewModel
import nu.bi.moya.R

/**
 * The web-app host: starts the proxy layer (BinuProxy) for the app it was launched with, fetches
 * the app's configuration through it, then shows the app's page in a proxied BinuWebView under
 * the host's top bar. A failed page shows ErrorView with a retry.
 */
abstract class BinuActivity : XmppActivity(), BinuProxy.OnInitFinishedListener {
    /**
     * Survives recreation, so a configuration set before a rotation is still there on the next
     * onCreate.
     */
    protected val viewModel: MainViewModel by viewModels()
    private val debugInfo = mutableStateOf(false)
    /** The page's web view, once shown. */
    var webView: BinuWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attributes = BinuAppAttributes(intent)
        // Kept in the companion, where onSuccess reads the page URL from it.
        appAttributes = attributes
        setContent { activityContent(this, viewModel, attributes, debugInfo) }
        // Skipped when the view model already has a configuration, so a recreated activity keeps
        // its page instead of starting the proxy again.
        if (viewModel.config == null) {
            try {
                BinuProxy.getInstance(this, proxySettings(), this)
            } catch (e: RuntimeException) {
                onInitFailure(e.message)
            }
        }
    }

    /** The proxy settings from the launch's extras. */
    protected open fun proxySettings(): ProxySettings {
        // The deployment extra must name a Deployment constant; when it is missing, PRODUCTION is
        // used.
        val deployment = Deployment.valueOf(intent.getStringExtra("deployment") ?: Deployment.PRODUCTION.name)
        val extras = HashMap<String, String>()
        extras[ProxySettings.BINU_KEY_APP_ID] = intent.getIntExtra("binuAppId", -1).toString()
        extras[ProxySettings.BINU_KEY_TOKEN] = intent.getStringExtra("binuToken") ?: "X"
        extras[ProxySettings.BINU_KEY_CONFIG_URL] = intent.getStringExtra("configUrl")
            ?: eu.pelnemex.conversations.utils.AppConfig.baseUrl("config_server_url", deployment.mConfigServerUrl)
        // Optional extras are put only when present, so the settings have no key for an absent
        // one.
        intent.getStringExtra("channel")?.let { extras[ProxySettings.BINU_KEY_CHANNEL] = it }
        intent.getStringExtra("moyaKey")?.let { extras[ProxySettings.MOYA_KEY] = it }
        intent.getStringExtra("proxyProtocol")?.let { extras[ProxySettings.BINU_KEY_PROXY_PROTOCOL] = it }
        // Data-free domains are joined with commas: [a.example, b.example] becomes
        // a.example,b.example.
        intent.getStringArrayExtra("datafreeDomains")?.let { extras[ProxySettings.DATAFREE_DOMAINS] = it.joinToString(",") }
        return ProxySettings(deployment, extras)
    }

    /** The proxy is ready: once the app's configuration came, its page is shown. */
    override fun onSuccess() {
        // Runs on the main thread once the config server has answered, even if that answer came
        // before the proxy was ready.
        AppConfig.whenLoaded { appConfig ->
            if (appConfig == null) {
                // No configuration, from a failed request or an unparsable body, ends in the same
                // error as a proxy failure.
                onInitFailure(getString(R.string.page_load_failed))
                return@whenLoaded
            }
            val domains = intent.getStringArrayExtra("datafreeDomains")?.let { Util.parseDatafreeDomains(it) }
            // Setting this makes activityContent replace the spinner with the web view; a missing
            // page URL becomes an empty one.
            viewModel.config = WebViewConfig(appAttributes?.mUrl ?: "", nu.bi.binuproxy.BinuWebView.ProxyMode.NATIVE,
                appConfig, domains as List<Pattern>?)
        }
    }

    /**
     * Like every init failure, the error has no retry, so ErrorView's button finishes the
     * activity.
     */
    override fun onFailure() = onInitFailure(getString(R.string.page_load_failed))

    /** The proxy or the app's configuration could not be had: nothing can be shown. */
    protected open fun onInitFailure(message: String?) = viewModel.setError(message, null)

    /** Called with each web view the host makes for the page. */
    protected open fun onWebViewCreated(view: BinuWebView) {
        // Keeps the latest view; the top bar's history and reload buttons and the debug dialog act
        // on it.
        webView = view
    }

    companion object {
        /** The attributes of the app shown last. */
        @JvmStatic
        var appAttributes: BinuAppAttributes? = null

        /** The host's screen: top bar, then the page, its error or the wait for the proxy. */
        @Composable
        fun activityContent(activity: BinuActivity, viewModel: MainViewModel, attributes: BinuAppAttributes,
                            debugInfo: MutableState<Boolean>) {
            val snackbarHost = remember { SnackbarHostState() }
            LaunchedEffect(viewModel.snackbar) {
                // showSnackbar suspends until the message is dismissed, and only then is the field
                // cleared; the effect is keyed on the field, so it starts over for the next
                // message.
                viewModel.snackbar?.let { snackbarHost.showSnackbar(it); viewModel.snackbar = null }
            }
            Scaffold(snackbarHost = { SnackbarHost(snackbarHost) }) { padding ->
                Column(Modifier.fillMaxSize().padding(padding)) {
                    // Back finishes the activity; left and right move through history only when
                    // the view can, and the extra button reloads.
                    BinuTopAppBar(
                        title = attributes.mTitle, onBack = { activity.finish() }, showBack = !attributes.mDisableBack,
                        showMenu = true, onMenuClick = {}, showActions = attributes.mDynamicDebugging,
                        onActionClick = { debugInfo.value = true }, hasBadge = false,
                        onLeftClick = { activity.webView?.takeIf { it.canGoBack() }?.goBack() },
                        onRightClick = { activity.webView?.takeIf { it.canGoForward() }?.goForward() },
                        onExtraClick = { activity.webView?.reload() }, isDark = false,
                    )
                    val error = viewModel.error
                    val config = viewModel.config
                    // An error wins over a configuration, so a failed page hides the web view
                    // until the error is cleared; with neither set, the proxy is still starting.
                    when {
                        error != null -> ErrorView(error, {
                            // With RELOAD_PAGE the error is cleared and the web view returns if a
                            // configuration is set; otherwise the activity ends.
                            if (viewModel.errorRetry == ErrorRetry.RELOAD_PAGE) viewModel.setError(null, null)
                            else activity.finish()
                        }, Modifier.fillMaxSize())
                        // Each web view this creates reaches onWebViewCreated.
                        config != null -> BinuWebViewCompose(
                            config = config, modifier = Modifier.fillMaxSize(), onTouchUp = {}, onScrollableChanged = {},
                            onTouchDelta = { _, _ -> }, onPageLoadStarted = {}, onPageLoadFinished = {},
                            onUrlChanged = null, onCanGoBackChanged = null, onWebView = activity::onWebViewCreated,
                        )
                        else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                }
            }
            if (debugInfo.value) {
                val context = LocalContext.current
                // Shows the app id, device id, network and free status, proxy URL and current
                // page; dismissing sets the flag back to false.
                DebugInfoDialog(stringResource(R.string.debug_info),
                    "app ${BinuProxy.binuAppId} did ${attributes.mDid} ${BinuProxy.NET_STATUS}/${BinuProxy.FREE_STATUS}\n" +
                        "proxy ${nu.bi.binuproxy.http.Http.getProxyUrl()}\n${activity.webView?.url ?: ""}") {
                    debugInfo.value = false
                }
            }
        }
    }
}
