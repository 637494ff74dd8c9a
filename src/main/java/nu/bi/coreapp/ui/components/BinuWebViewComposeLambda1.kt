package nu.bi.coreapp.ui.components

import nu.bi.binuproxy.BinuWebView.ProxyMode
import android.content.Context
import android.view.ViewGroup
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import nu.bi.coreapp.BinuActivity
import nu.bi.coreapp.BinuWebChromeClient
import nu.bi.coreapp.BinuWebView
import nu.bi.coreapp.WebViewConfig

/**
 * **BinuWebViewComposeLambda1** — class-per-lambda.
 *
 * Serves as two lambdas, chosen by [classId]:
 *  - **update** (`0`): re-wires the touch/scroll/page-lifecycle listeners on an existing view,
 *    publishes the view and its loaded flag, re-applies the config via `BinuWebView.setData` only
 *    when it changed, and reports whether the config uses the native proxy mode;
 *  - **factory** (`1`): builds the native view with its download listener and chrome client, wires
 *    the same listeners, applies the config and records it as applied.
 *
 * The shared slots hold a different state per lambda; each is documented below.
 */
@Suppress("UNCHECKED_CAST")
internal class BinuWebViewComposeLambda1 private constructor(
    private val classId: Int,
    private val onTouchUp: () -> Unit,
    private val onScrollableChanged: (Boolean) -> Unit,
    private val onTouchDelta: (Float, Float) -> Unit,
    private val onPageLoadStarted: (String) -> Unit,
    private val config: WebViewConfig,
    // update: the view state; factory: the download awaiting the storage permission
    private val viewOrDownloadState: MutableState<*>,
    // update: the loaded flag; factory: the last applied config
    private val loadedOrConfigState: MutableState<*>,
    private val onUrlChanged: ((String) -> Unit)?,
    private val onCanGoBackChanged: ((Boolean) -> Unit)?,
    // update: the last applied config state; factory: the chrome client's listener
    private val appliedConfigOrListener: Any?,
    // update: the native proxy flag state; factory: the storage permission launcher
    private val proxyStateOrLauncher: Any?,
) : (Any?) -> Any? {

    /** Update lambda for an already built [BinuWebView]. */
    constructor(
        onTouchUp: () -> Unit,
        onScrollableChanged: (Boolean) -> Unit,
        onTouchDelta: (Float, Float) -> Unit,
        onPageLoadStarted: (String) -> Unit,
        config: WebViewConfig,
        viewState: MutableState<BinuWebView?>,
        loadedState: MutableState<Boolean?>,
        onUrlChanged: ((String) -> Unit)?,
        onCanGoBackChanged: ((Boolean) -> Unit)?,
        appliedConfigState: MutableState<WebViewConfig?>,
        nativeProxyState: MutableState<Boolean>,
    ) : this(
        0,
        onTouchUp,
        onScrollableChanged,
        onTouchDelta,
        onPageLoadStarted,
        config,
        viewState,
        loadedState,
        onUrlChanged,
        onCanGoBackChanged,
        appliedConfigState,
        nativeProxyState,
    )

    /** Factory lambda that builds the [BinuWebView] from a [Context]. */
    constructor(
        webkitListener: WebkitListener,
        onTouchUp: () -> Unit,
        onScrollableChanged: (Boolean) -> Unit,
        onTouchDelta: (Float, Float) -> Unit,
        onPageLoadStarted: (String) -> Unit,
        config: WebViewConfig,
        launcher: ManagedActivityResultLauncher<String, Boolean>,
        downloadState: MutableState<PendingDownload?>,
        onUrlChanged: ((String) -> Unit)?,
        onCanGoBackChanged: ((Boolean) -> Unit)?,
        configState: MutableState<WebViewConfig?>,
    ) : this(
        1,
        onTouchUp,
        onScrollableChanged,
        onTouchDelta,
        onPageLoadStarted,
        config,
        downloadState,
        configState,
        onUrlChanged,
        onCanGoBackChanged,
        webkitListener,
        launcher,
    )

    /**
     * The slot casts below are only valid for the classId each constructor sets; a mismatched
     * pairing fails here with a ClassCastException rather than at construction.
     */
    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val appliedConfigState = appliedConfigOrListener as MutableState<WebViewConfig?>
                val nativeProxyState = proxyStateOrLauncher as MutableState<Boolean>
                // The argument is the view built by the factory branch, so update runs on every
                // recomposition against that same instance.
                val mView = arg as BinuWebView
                (viewOrDownloadState as MutableState<BinuWebView?>).value = mView
                (loadedOrConfigState as MutableState<Boolean?>).value = true
                // Listeners are reassigned on every update so the view always calls the latest
                // lambdas captured by this composition, not those from when it was built.
                mView.onTouchUpListener = onTouchUp
                mView.onScrollableChangedListener = onScrollableChanged
                mView.onTouchDeltaListener = onTouchDelta
                mView.onPageLoadStarted = onPageLoadStarted
                // A fresh listener each time captures the current URL and back-navigation
                // callbacks; either may be null and is then skipped.
                mView.onPageLoadFinished = PageLoadFinishedListener(onUrlChanged, onCanGoBackChanged, mView)
                // Only push the config into the view when it differs from the one last applied.
                if (config != appliedConfigState.value) {
                    // Skipping setData when the config is equal avoids reloading the page on every
                    // recomposition; equality is whatever WebViewConfig's equals defines.
                    mView.setData(config)
                    appliedConfigState.value = config
                }
                // Written on every update, even when the config was not re-applied, so the flag
                // follows the current config.
                nativeProxyState.value = config.proxyMode == ProxyMode.NATIVE
                return Unit
            }

            else -> {
                // In the factory, the two trailing slots carry the chrome client's listener and
                // the permission launcher rather than states.
                val webkitListener = appliedConfigOrListener as WebkitListener
                val launcher = proxyStateOrLauncher as ManagedActivityResultLauncher<String, Boolean>
                val ctx = arg as Context
                val mView = BinuWebView(ctx)
                // Fill the AndroidView host.
                mView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // Wire the download listener against *this* view + launcher.
                mView.setDownloadListener(
                    WebViewDownloadListener(
                        mView,
                        launcher,
                        viewOrDownloadState as MutableState<PendingDownload?>,
                    ),
                )
                // Per-view chrome client fed the app-wide attributes.
                mView.webChromeClient = BinuWebChromeClient(webkitListener, BinuActivity.appAttributes)
                mView.onTouchUpListener = onTouchUp
                mView.onScrollableChangedListener = onScrollableChanged
                mView.onTouchDeltaListener = onTouchDelta
                mView.onPageLoadStarted = onPageLoadStarted
                mView.onPageLoadFinished = PageLoadFinishedListener(onUrlChanged, onCanGoBackChanged, mView)
                // Recording the config as applied right after setData lets the first update see it
                // as unchanged and not apply it a second time.
                mView.setData(config)
                (loadedOrConfigState as MutableState<WebViewConfig?>).value = config
                // The returned view becomes the argument later passed to the update lambda.
                return mView
            }
        }
    }
}
